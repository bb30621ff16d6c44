/*
 * Tests the screens that use the device's location. GetLatLon stores a tapped map point, and
 * ShowOnMap must centre on that stored point. ShowNextVenues lists open venues nearest first. The
 * tests also cover a failed submit, location turned off and leaving before a fix. Fixes are fed
 * through Robolectric's LocationManager shadow. Venues with coordinates and hours are set up by
 * direct requests to the local server.
 */
package com.obrerio.wohin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.ListAdapter;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class LocationTest extends AppTest {
    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The device's location, as its gps gives it. */
    private static void locate(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        // Time and elapsed realtime are both set so the simulated fix carries current timestamps.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager()).simulateLocation(location);
    }

    @Test
    public void tappedCoordinatesAreStoredAndShowOnMapFollows() throws Exception {
        // The server numbers venues from 1, so this Kiosk is venue 1 for the search below.
        request("addvenue&name=Kiosk");
        click(find(openVenue("Kiosk"), text(R.string.add_koords)));
        GetLatLon get = next(GetLatLon.class);
        locate(51.34, 12.37);
        // The projection used below needs a laid-out map, so the test waits until it has a width.
        await(() -> get.mapView != null && get.mapView.getWidth() > 0);

        click(get.findViewById(R.id.submit_gps));
        // Before any tap there is no point to submit, so only a prompt appears.
        assertTrue(showing(R.string.choose_location_first));

        MapView map = get.mapView;
        // 51.34, 12.37 in microdegrees is the simulated fix, used here as the map's centre pixel.
        Point center = map.getProjection().toPixels(new GeoPoint(51340000, 12370000), null);
        // The GeoPoint under a pixel 40 to the right and 30 above the centre is taken before the
        // tap, to compare with what ShowOnMap later centres on.
        GeoPoint tapped = map.getProjection().fromPixels(center.x + 40, center.y - 30);
        // A down and an up at the same pixel make the tap that picks the point.
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, center.x + 40, center.y - 30, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, center.x + 40, center.y - 30, 0));
        click(get.findViewById(R.id.submit_gps));
        assertTrue(showing(R.string.koords_added));
        clickDialog(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(get.isFinishing());

        click(find(openVenue("Kiosk"), text(R.string.showonmap)));
        ShowOnMap show = next(ShowOnMap.class);
        assertEquals("Kiosk", show.getTitle().toString());
        MapView shown = show.findViewById(R.id.showmapview);
        Point stored = shown.getProjection().toPixels(tapped, null);
        // ShowOnMap centres on the stored coordinates. The tapped point must therefore land within
        // one pixel of the view's centre, allowing for microdegree rounding.
        assertEquals(shown.getWidth() / 2, stored.x, 1);
        assertEquals(shown.getHeight() / 2, stored.y, 1);
        // Only the pin overlay is added.
        assertEquals(1, shown.getOverlays().size());
    }

    @Test
    public void failedSubmitIsNotShownAsAdded() throws Exception {
        request("addvenue&name=Kiosk");
        GetLatLon get = Robolectric.buildActivity(GetLatLon.class,
                new Intent().putExtra("ID", "1")).setup().get();
        locate(51.34, 12.37);
        await(() -> get.mapView != null && get.mapView.getWidth() > 0);
        // An ACTION_UP alone is enough here to set a point before submitting.
        get.mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        click(get.findViewById(R.id.submit_gps));
        assertTrue(showing(R.string.koords_added));
        // Cancelling the first success dialog means showing() can only be true again if a new
        // success dialog appears.
        ShadowAlertDialog.getLatestDialog().cancel();
        // With the server stopped, the second submit fails and must not report success.
        server.stop(0);
        click(get.findViewById(R.id.submit_gps));
        assertFalse(showing(R.string.koords_added));
    }

    @Test
    public void leavingBeforeAFixStopsTheLocationUpdates() {
        // The activity is created and destroyed before any fix arrives. Neither GPS nor network
        // updates may still be requested afterwards.
        Robolectric.buildActivity(ShowNextVenues.class).setup().destroy();
        assertTrue(shadowOf(locationManager()).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        assertTrue(shadowOf(locationManager()).getLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty());
    }

    @Test
    public void withLocationOffTheSettingsAreOffered() {
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        GetLatLon get = Robolectric.buildActivity(GetLatLon.class,
                new Intent().putExtra("ID", "1")).setup().get();
        assertTrue(showing(R.string.gps_dis_ena));
        // The positive button must open the system location settings and close this screen.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        assertTrue(get.isFinishing());
    }

    @Test
    public void openVenuesNearbyAreListedNearestFirst() throws Exception {
        // Fern is 0.06° north of the fix (about 6.7 km) and Nah 0.001° (about 111 m). Both are
        // open from an hour ago until an hour from now. Zu sits on the fix but opens only in an
        // hour.
        venue("Fern", 51.40, 12.37, -60, 60);
        venue("Nah", 51.341, 12.37, -60, 60);
        venue("Zu", 51.340, 12.37, 60, 120);
        // Ohne, venue 4, has coordinates but no hours; the server reports it as no_times, and it
        // must not be listed.
        request("addvenue&name=Ohne");
        request("addloc&id=4&lat=51.34&lon=12.37");
        click(main().findViewById(R.id.show_next_venue));
        ShowNextVenues next = next(ShowNextVenues.class);
        locate(51.34, 12.37);
        await(() -> next.getListAdapter() != null);

        ListAdapter rows = next.getListAdapter();
        // Of the four located venues, only Nah and Fern are open, and Nah is nearer, so it comes
        // first.
        assertEquals(2, rows.getCount());
        assertEquals("Nah", rows.getItem(0));
        assertEquals("Fern", rows.getItem(1));
        shadowOf(next.getListView()).performItemClick(0);
        assertNotNull(find(next(VenueInfo.class), "Nah"));
    }

    @Test
    public void noneOpenSaysSoAndOffersAllVenues() throws Exception {
        venue("Zu", 51.340, 12.37, 60, 120);
        click(main().findViewById(R.id.show_next_venue));
        next(ShowNextVenues.class);
        locate(51.34, 12.37);
        // Zu is the only venue and it is not yet open, so the no-open-venues dialog appears after
        // the fix.
        await(() -> showing(R.string.no_open_venues_found));
        assertEquals(text(R.string.show_venues_anyway), ((AlertDialog) ShadowAlertDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
    }

    /** A venue at lat, lon, open every day from and until so many minutes from now. */
    private static void venue(String name, double lat, double lon, int from, int until) throws Exception {
        // The reply is one line without whitespace, e.g.
        // "<response><status>venue_added</status><venue_id>3</venue_id></response>", which the
        // pattern reduces to "3".
        String id = request("addvenue&name=" + name).replaceAll(".*<venue_id>(\\d+)<.*", "$1");
        request("addloc&id=" + id + "&lat=" + lat + "&lon=" + lon);
        StringBuilder times = new StringBuilder("addopen&id=" + id);
        // Same day keys and order as the server uses, Monday first.
        for (String day : new String[] {"mo", "di", "mi", "do", "fr", "sa", "so"}) {
            times.append("&").append(day).append("_von=").append(minutesFromNow(from))
                    .append("&").append(day).append("_bis=").append(minutesFromNow(until));
        }
        request(times.toString());
    }

    private static int minutesFromNow(int minutes) {
        Calendar time = Calendar.getInstance();
        // Calendar.add wraps past midnight, e.g. 23:30 plus 60 minutes gives 00:30. Only hour and
        // minute go on to VenueInfo's conversion, and the server compares hours by minute of day,
        // so times that wrap still work.
        time.add(Calendar.MINUTE, minutes);
        return VenueInfo.componentTimeToTimestamp(time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE));
    }
}
