/*
 * Checks the main screen: its button labels, and that searching with an empty field starts
 * nothing. It also checks that the website link opens the configured URL through ACTION_VIEW. With
 * both WIFI and MOBILE disconnected, a button must show the no-internet dialog instead of starting
 * an activity.
 */
package com.obrerio.wohin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubs.Device;

public class WohinActivityTest extends AppTest {
    @Test
    public void mainScreenShowsItsButtonsAndOpensTheWebsite() {
        WohinActivity activity = main();
        assertEquals(text(R.string.search), ((Button) activity.findViewById(R.id.buttonsearch)).getText().toString());
        // These labels are compared as literal German text, not through resources.
        assertEquals("Get noch nich", ((Button) activity.findViewById(R.id.show_venue)).getText().toString());
        assertEquals("Geöffnete Venues in der nähe", ((Button) activity.findViewById(R.id.show_next_venue)).getText().toString());
        assertEquals("Venue hinzufügen", ((Button) activity.findViewById(R.id.add_venue)).getText().toString());

        click(activity.findViewById(R.id.buttonsearch));
        // The search field is still empty, so the search button starts no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        TextView link = activity.findViewById(R.id.obrerio_sw);
        assertEquals(text(R.string.obrerio_sw), link.getText().toString());
        click(link);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(text(R.string.obrerio_url)), intent.getData());
    }

    @Test
    public void anyButtonWithoutNetworkShowsNoInternet() {
        // Both networks are set to disconnected before the main screen is built.
        Device.online(false);
        WohinActivity activity = main();
        click(activity.findViewById(R.id.add_venue));
        // The dialog replaces the add-venue screen, and nothing is started.
        assertTrue(showing(R.string.no_internet));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
