/*
 * Stand-in for the app's web server, /and_wohin/xml.php on wohin-api.example, venues.example and
 * wohin.example (one server under three names), which can't be had here. JDK only, venues kept in
 * memory, none at start. It answers in the form that MyXMLHandler parses: no whitespace between
 * elements, non-ASCII letters and & as the protocol's UXXM codes.
 *
 * Run on its own: java stubs/host/stubs/WohinServer.java PORT, and point the app's JVM at it with
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WohinServer {
    static final String[] DAYS = {"mo", "di", "mi", "do", "fr", "sa", "so"};
    static final String[][] CODES = {{"Ä", "UXXMAe"}, {"Ö", "UXXMOe"}, {"Ü", "UXXMUe"}, {"ä", "UXXMae"},
            {"ö", "UXXMoe"}, {"ü", "UXXMue"}, {"ß", "UXXMss"}, {"&", "UXXMund"}, {"é", "UXXMfre"}};
    static final String[] ADDRESS = {"name", "strasse", "hausnr", "plz", "ort", "lat", "lon"};

    /* A venue's id is its place in the list plus one. */
    private final List<Map<String, String>> venues = new ArrayList<Map<String, String>>();

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    public static HttpServer start(int port) throws IOException {
        WohinServer wohin = new WohinServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/and_wohin/xml.php", wohin::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] words = exchange.getRequestURI().getRawQuery().split("&");
        Map<String, String> params = new HashMap<String, String>();
        for (int i = 1; i < words.length; i++) {
            String[] pair = words[i].split("=", 2);
            params.put(pair[0], pair.length > 1 ? pair[1] : "");
        }
        byte[] body = ("<response>" + answer(words[0], params) + "</response>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String answer(String request, Map<String, String> params) {
        Map<String, String> venue = venue(params.get("id"));
        switch (request) {
            case "search": {
                String text = unescape(decode(params.get("searchtext"))).toLowerCase(Locale.ROOT);
                StringBuilder out = new StringBuilder();
                for (int i = 0; i < venues.size(); i++) {
                    if (venues.get(i).get("name").toLowerCase(Locale.ROOT).contains(text)) {
                        out.append("<venue>").append(fields(i, ADDRESS)).append("</venue>");
                    }
                }
                return out.toString();
            }
            case "show":
                return venue == null ? "" : "<venue>" + fields(venues.indexOf(venue), ADDRESS) + "</venue>";
            case "showzeiten": {
                StringBuilder out = new StringBuilder();
                for (String end : new String[] {"_von", "_bis"}) {
                    for (String day : DAYS) {
                        out.append(element(day + end, venue == null ? null : venue.get(day + end)));
                    }
                }
                return out.toString();
            }
            case "address":
                if (venue == null) {
                    return element("status", "no_id");
                }
                for (String part : new String[] {"strasse", "hausnr", "plz", "ort"}) {
                    String value = decode(params.get(part));
                    if (value != null && !value.isEmpty()) {
                        venue.put(part, value);
                    }
                }
                return element("status", "address_added");
            case "addopen":
                if (venue == null) {
                    return element("status", "no_id");
                }
                for (String day : DAYS) {
                    String from = decode(params.get(day + "_von"));
                    String until = decode(params.get(day + "_bis"));
                    if (from == null && until == null) {
                        from = until = "CLOSED";
                    }
                    if (from != null) {
                        venue.put(day + "_von", from);
                    }
                    if (until != null) {
                        venue.put(day + "_bis", until);
                    }
                }
                return element("status", "times_added");
            case "addloc":
                if (venue == null) {
                    return element("status", "no_id");
                }
                venue.put("lat", decode(params.get("lat")));
                venue.put("lon", decode(params.get("lon")));
                return element("status", "ok");
            case "getlocations":
                return locations(Double.parseDouble(decode(params.get("lat"))), Double.parseDouble(decode(params.get("lon"))),
                        Long.parseLong(decode(params.get("timestamp"))));
            case "addvenue": {
                Map<String, String> added = new HashMap<String, String>();
                added.put("name", decode(params.get("name")));
                venues.add(added);
                return element("status", "venue_added") + element("venue_id", String.valueOf(venues.size()));
            }
            default:
                return element("status", "unknown_request");
        }
    }

    /* The venues with coordinates, nearest first, and whether each is open at the given time. */
    private String locations(final double lat, final double lon, long timestamp) {
        List<Integer> located = new ArrayList<Integer>();
        for (int i = 0; i < venues.size(); i++) {
            if (venues.get(i).get("lat") != null && venues.get(i).get("lon") != null) {
                located.add(i);
            }
        }
        located.sort(Comparator.comparingDouble(i -> {
            double north = Double.parseDouble(venues.get(i).get("lat")) - lat;
            double east = (Double.parseDouble(venues.get(i).get("lon")) - lon) * Math.cos(Math.toRadians(lat));
            return north * north + east * east;
        }));
        StringBuilder out = new StringBuilder();
        for (int i : located) {
            out.append("<venue>").append(fields(i, "name", "lat", "lon"))
                    .append(element("currently_open", openAt(venues.get(i), timestamp))).append("</venue>");
        }
        return out.toString();
    }

    /* A day's state at the given time: no hours stored, closed that day, a time missing, or open or not. */
    private static String openAt(Map<String, String> venue, long timestamp) {
        boolean anyTimes = false;
        for (String day : DAYS) {
            anyTimes |= venue.get(day + "_von") != null || venue.get(day + "_bis") != null;
        }
        if (!anyTimes) {
            return "no_times";
        }
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(timestamp * 1000L);
        String day = DAYS[(now.get(Calendar.DAY_OF_WEEK) + 5) % 7];
        String from = venue.get(day + "_von");
        String until = venue.get(day + "_bis");
        if ("CLOSED".equals(from)) {
            return "closed_today";
        }
        if (from == null) {
            return "no_opening";
        }
        if (until == null) {
            return "no_closing";
        }
        int at = minuteOfDay(timestamp);
        int opens = minuteOfDay(Long.parseLong(from));
        int closes = minuteOfDay(Long.parseLong(until));
        /* an until before the from runs past midnight */
        return String.valueOf(opens <= closes ? at >= opens && at < closes : at >= opens || at < closes);
    }

    private static int minuteOfDay(long timestamp) {
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timestamp * 1000L);
        return time.get(Calendar.HOUR_OF_DAY) * 60 + time.get(Calendar.MINUTE);
    }

    private Map<String, String> venue(String id) {
        try {
            return venues.get(Integer.parseInt(id) - 1);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private String fields(int index, String... names) {
        StringBuilder out = new StringBuilder(element("venue_id", String.valueOf(index + 1)));
        for (String name : names) {
            out.append(element(name, venues.get(index).get(name)));
        }
        return out.toString();
    }

    /* An element with its value in the protocol's encoding, empty where the value is unknown. */
    private static String element(String name, String value) {
        String text = value == null ? "" : value;
        for (String[] code : CODES) {
            text = text.replace(code[0], code[1]);
        }
        return "<" + name + ">" + text.replace("<", "&lt;") + "</" + name + ">";
    }

    private static String unescape(String text) {
        for (String[] code : CODES) {
            text = text.replace(code[1], code[0]);
        }
        return text;
    }

    private static String decode(String value) {
        return value == null ? null : URLDecoder.decode(value, StandardCharsets.UTF_8);
    }
}
