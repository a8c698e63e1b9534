/*
 * Imports the stations, opens RadioListingScreen in all-stations mode ("0"), and reads each
 * laid-out row's name to check the list. It covers the tabs, the country spinner, search by name,
 * the favourite heart, and the row click, which opens RadioPlayerScreen or shows a toast when
 * offline. assertShown polls the adapter, because the list can fill after a background load.
 */
package com.belsavel.russianlivetv.russianfmradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.belsavel.russianlivetv.russianfmradio.models.RadioObject;
import com.belsavel.russianlivetv.russianfmradio.screens.RadioListingScreen;
import com.belsavel.russianlivetv.russianfmradio.screens.RadioPlayerScreen;
import com.belsavel.russianlivetv.russianfmradio.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RadioListTest extends AppTest {
    /**
     * Both fields are set by openStations and read by shown.
     */
    private RadioListingScreen screen;
    private RecyclerView list;

    /** Waits until the list shows these stations. */
    private void assertShown(String... names) throws Exception {
        // The comparison is by order: the names must match the rows position by position.
        waitFor(() -> shown().equals(List.of(names)));
    }

    private List<String> shown() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // row lays out the list again on each call. A position only has a view holder while it
            // fits on the 1920-pixel-high layout.
            names.add(((TextView) row(list, i).findViewById(R.id.txtRadioName)).getText().toString());
        }
        return names;
    }

    private void openStations() {
        importStations();
        screen = open(RadioListingScreen.class, "isRadioFavorite", "0");
        list = screen.findViewById(R.id.rlRadio);
    }

    @Test
    public void tabsAndCountriesListTheirStations() throws Exception {
        openStations();
        // The first tab shows these two stations.
        assertShown("Moscow Hits", "Neva Classic");

        ((LinearLayout) screen.findViewById(R.id.llTabIndicator)).getChildAt(1).performClick();
        // The tab at child index 1 shows a different set.
        assertShown("Moscow Hits", "Moscow Talk");
        assertEquals("Moscow, Russia", ((TextView) row(list, 0).findViewById(R.id.txtRadioAddress)).getText().toString());

        ((Spinner) screen.findViewById(R.id.countrySpinner)).setSelection(1);
        assertShown("Minsk Rock");
        // Country 1 in the spinner shows one station, titles the screen Belarus and hides the
        // sub-header.
        assertEquals("Belarus", ((TextView) screen.findViewById(R.id.txtTitleOfRadio)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.relativeSubHeader).getVisibility());
    }

    @Test
    public void searchFiltersByNameIgnoringCase() throws Exception {
        openStations();
        ((LinearLayout) screen.findViewById(R.id.llTabIndicator)).getChildAt(1).performClick();
        assertShown("Moscow Hits", "Moscow Talk");
        screen.findViewById(R.id.rlSearch).performClick();
        ((EditText) screen.findViewById(R.id.edtSearch)).setText("  TALK ");
        // Checked right away with no wait, so filtering is synchronous; case and surrounding
        // spaces are ignored, so "  TALK " matches only the station named with Talk.
        assertEquals(List.of("Moscow Talk"), shown());
        screen.findViewById(R.id.rlSearchClose).performClick();
        // Closing the search hides its header and brings back the tab's full list.
        assertEquals(View.GONE, screen.findViewById(R.id.rlSearchHeader).getVisibility());
        assertEquals(List.of("Moscow Hits", "Moscow Talk"), shown());
    }

    @Test
    public void heartAsksThenSavesTheFavourite() throws Exception {
        openStations();
        assertShown("Moscow Hits", "Neva Classic");
        row(list, 1).findViewById(R.id.imgFavorites).performClick();
        // The question names the station that was tapped.
        assertTrue(latestMessage().contains("Neva Classic"));
        answerYes();
        // Row 1 is station 2, and Yes stores its flag as 1.
        assertEquals(1, RadioObject.find(RadioObject.class, "RADIO_ID = ?", "2").get(0).getIsFavorite());
    }

    @Test
    public void tapOpensThePlayerOrToastsWithoutNetwork() throws Exception {
        openStations();
        assertShown("Moscow Hits", "Neva Classic");
        row(list, 1).performClick();
        assertEquals(RadioPlayerScreen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The tapped station is handed to the player through the static Constants.RADIO_OBJECT,
        // and it is the same instance the list holds at that position.
        assertSame(RadioListingScreen.lstForRadio.get(1), Constants.RADIO_OBJECT);

        // A null active network reads as offline.
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        row(list, 0).performClick();
        // Null means no screen was started.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        assertEquals("Please connect to internet and try again!", ShadowToast.getTextOfLatestToast());
    }
}
