/*
 * Tests venue search, the venue detail screen, and adding a missing address and opening hours
 * through it. Venues are first stored by direct requests to the local server. Each success
 * dialog's OK must lead to a reloaded VenueInfo showing the new data. After the server is stopped,
 * the same action must not show the success message.
 */
package com.obrerio.wohin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class VenueTest extends AppTest {
    @Test
    public void searchListsMatchingVenuesAndOpensOne() throws Exception {
        request("addvenue&name=Kiosk");
        // The name is "Café zur Börse" in UTF-8 percent-encoding; it becomes venue 2.
        request("addvenue&name=Caf%C3%A9+zur+B%C3%B6rse");
        // "Hauptstra%C3%9Fe" is "Hauptstraße"; the address goes to venue 2.
        request("address&id=2&strasse=Hauptstra%C3%9Fe&hausnr=5&plz=10115&ort=Berlin");
        WohinActivity main = main();
        ((EditText) main.findViewById(R.id.edit_search)).setText("zur bö");
        click(main.findViewById(R.id.buttonsearch));
        Search search = next(Search.class);
        await(() -> search.getListAdapter() != null);

        ListAdapter rows = search.getListAdapter();
        assertEquals(1, rows.getCount());
        // A null convertView makes the adapter build a fresh row to read.
        View row = rows.getView(0, null, search.getListView());
        assertEquals("Café zur Börse", ((TextView) row.findViewById(R.id.search_name)).getText().toString());
        assertEquals("Hauptstraße 5", ((TextView) row.findViewById(R.id.search_street)).getText().toString());
        assertEquals("10115 Berlin", ((TextView) row.findViewById(R.id.search_city)).getText().toString());

        shadowOf(search.getListView()).performItemClick(0);
        assertNotNull(find(next(VenueInfo.class), "Café zur Börse"));
    }

    @Test
    public void searchWithoutMatchSaysSoAndOkCloses() throws Exception {
        request("addvenue&name=Kiosk");
        // Built directly with a search text that matches no stored name.
        Search search = Robolectric.buildActivity(Search.class,
                new Intent().putExtra("SEARCH", "Oper")).setup().get();
        await(() -> showing(R.string.no_venues_found));
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(search.isFinishing());
    }

    @Test
    public void venueShowsItsDetailsAndTakesTheMissingAddress() throws Exception {
        request("addvenue&name=Kiosk");
        // Only the street is stored, so house number, postcode and city are still missing and the
        // form asks for them.
        request("address&id=1&strasse=Ringstra%C3%9Fe");
        VenueInfo info = openVenue("Kiosk");
        assertNotNull(find(info, "Kiosk"));
        assertNotNull(find(info, "Ringstraße"));
        assertNotNull(find(info, text(R.string.add_koords)));
        // Without coordinates the venue offers no map view.
        assertNull(find(info, text(R.string.showonmap)));

        // the first missing part, Nr, has the focus, which cleared its placeholder
        ((EditText) info.getWindow().getDecorView().findFocus()).setText("7");
        // find also matches hints, so the empty postcode and city fields are found by their
        // placeholders.
        find(info, "PLZ").setText("04109");
        find(info, "Ort").setText("Leipzig");
        click(find(info, text(R.string.add)));
        assertTrue(showing(R.string.adress_added));
        clickDialog(DialogInterface.BUTTON_NEUTRAL);

        VenueInfo again = next(VenueInfo.class);
        // find compares whole texts, so the house number is expected with its leading space.
        assertNotNull(find(again, " 7"));
        assertNotNull(find(again, "04109"));
        assertNotNull(find(again, "Leipzig"));
        // Once the address is complete, the add button is gone.
        assertNull(find(again, text(R.string.add)));
    }

    @Test
    public void venueThatCannotBeLoadedCloses() throws Exception {
        request("addvenue&name=Kiosk");
        Search search = Robolectric.buildActivity(Search.class,
                new Intent().putExtra("SEARCH", "Kiosk")).setup().get();
        await(() -> search.getListAdapter() != null);
        // Stopping the server after the list loaded makes the venue's own load fail.
        server.stop(0);
        shadowOf(search.getListView()).performItemClick(0);
        assertTrue(next(VenueInfo.class).isFinishing());
    }

    @Test
    public void failedAddressInsertIsNotShownAsAdded() throws Exception {
        request("addvenue&name=Kiosk");
        VenueInfo info = openVenue("Kiosk");
        // Only the city is given; the first insert must still succeed, to set up the failing
        // second one.
        find(info, "Ort").setText("Leipzig");
        click(find(info, text(R.string.add)));
        assertTrue(showing(R.string.adress_added));
        ShadowAlertDialog.getLatestDialog().cancel();
        server.stop(0);
        click(find(info, text(R.string.add)));
        assertFalse(showing(R.string.adress_added));
    }

    @Test
    public void pickedOpeningHoursAreAddedAndShown() throws Exception {
        request("addvenue&name=Kiosk");
        VenueInfo info = openVenue("Kiosk");
        pick(info, R.id.mo_von, 9, 5);
        pick(info, R.id.mo_bis, 22, 30);
        pick(info, R.id.fr_von, 18, 0);
        // A closing time before the opening time runs past midnight and is kept as 18:00 - 02:00.
        pick(info, R.id.fr_bis, 2, 0);
        click(info.findViewById(R.id.add_opening));
        assertTrue(showing(R.string.times_added));
        clickDialog(DialogInterface.BUTTON_NEUTRAL);

        VenueInfo again = next(VenueInfo.class);
        assertEquals("09:05 - 22:30", ((TextView) again.findViewById(R.id.mo_von)).getText().toString());
        assertEquals("18:00 - 02:00", ((TextView) again.findViewById(R.id.fr_von)).getText().toString());
        // A day without picked times is shown as closed.
        assertEquals(text(R.string.closed), ((TextView) again.findViewById(R.id.di_von)).getText().toString());
        // With hours stored, the add-opening button is hidden.
        assertEquals(View.INVISIBLE, again.findViewById(R.id.add_opening).getVisibility());
    }

    /** Taps a day's field and picks a time in the dialog that it opens. */
    private static void pick(VenueInfo info, int field, int hour, int minute) {
        click(info.findViewById(field));
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The time is set in the dialog before its positive button confirms it.
        dialog.updateTime(hour, minute);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }
}
