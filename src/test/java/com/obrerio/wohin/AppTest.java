package com.obrerio.wohin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.Device;
import stubs.WohinServer;

/** Starts the server's stand-in on a free port, points the app at it and puts the device online. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port for each test.
        server = WohinServer.start(0);
        // Every http URL, whatever its host, goes through this proxy to the local server, so no
        // name lookup is needed.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        // Each test starts online; a test that wants to be offline switches that itself.
        Device.online(true);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Runs the main looper, while the app's own threads work, until the condition holds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 s, before the assertion below fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            // Runs the work posted to the main thread, e.g. results the app's background threads
            // hand back.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Starts the activity that the app asked for last, with its intent. */
    static <T extends Activity> T next(Class<T> type) {
        // This takes the intent off the queue, so a second call sees the next one. With none
        // started, the line below throws.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() runs the lifecycle through resume, so the views exist and are shown.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static WohinActivity main() {
        return Robolectric.setupActivity(WohinActivity.class);
    }

    static void click(View view) {
        view.performClick();
        // Runs what the click posted, so dialogs and started intents are there for the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the dialog shown last is showing with that message. */
    static boolean showing(int message) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Only the latest dialog is checked; a dialog shown earlier and still open is not seen.
        return dialog != null && dialog.isShowing() && text(message).equals(String.valueOf(shadowOf(dialog).getMessage()));
    }

    static void clickDialog(int which) {
        click(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(which));
    }

    /** The view under root whose text or hint that is. */
    static TextView find(View root, String text) {
        // Depth first, and the first match wins. The whole text must be equal, not a part of it.
        if (root instanceof TextView && (text.equals(((TextView) root).getText().toString())
                || text.equals(String.valueOf(((TextView) root).getHint())))) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static TextView find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    /** Asks the server's stand-in as the app does; for a test's own venues. */
    static String request(String query) throws Exception {
        // This goes through the same proxy as the app. The query is sent as given, so callers
        // encode values themselves.
        try (InputStream in = new URL("http://wohin.example/and_wohin/xml.php?" + query).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Searches from the main screen and opens the first venue found. */
    static VenueInfo openVenue(String search) throws Exception {
        WohinActivity main = main();
        ((EditText) main.findViewById(R.id.edit_search)).setText(search);
        click(main.findViewById(R.id.buttonsearch));
        Search found = next(Search.class);
        // Search fills its list after the answer arrives; until then the adapter is null.
        await(() -> found.getListAdapter() != null);
        shadowOf(found.getListView()).performItemClick(0);
        return next(VenueInfo.class);
    }

    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
