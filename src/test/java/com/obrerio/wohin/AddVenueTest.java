/*
 * Drives adding a venue through the UI against the local server the tests start. A named venue
 * must lead to its VenueInfo screen. An empty name must start nothing and store nothing.
 */
package com.obrerio.wohin;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AddVenueTest extends AppTest {
    @Test
    public void namedVenueIsAddedAndShown() throws Exception {
        WohinActivity main = main();
        click(main.findViewById(R.id.add_venue));
        AddVenue add = next(AddVenue.class);
        // A name with umlaut, spaces, & and é checks that the name survives URL encoding and the
        // server's letter codes on the way back.
        find(add, text(R.string.venue_name)).setText("Grüne Bar & Café");
        click(find(add, text(R.string.insert)));
        assertTrue(showing(R.string.venue_added));
        clickDialog(DialogInterface.BUTTON_NEUTRAL);

        assertTrue(add.isFinishing());
        VenueInfo info = next(VenueInfo.class);
        assertNotNull(find(info, "Grüne Bar & Café"));
        // A freshly added venue has no coordinates yet, so its screen offers to add them.
        assertNotNull(find(info, text(R.string.add_koords)));
    }

    @Test
    public void emptyNameIsNotSent() throws Exception {
        click(main().findViewById(R.id.add_venue));
        AddVenue add = next(AddVenue.class);
        click(find(add, text(R.string.insert)));
        assertTrue(showing(R.string.no_name));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // An empty search text matches every stored name, so an empty response proves no venue was
        // stored.
        assertTrue(request("search&searchtext=").endsWith("<response></response>"));
    }
}
