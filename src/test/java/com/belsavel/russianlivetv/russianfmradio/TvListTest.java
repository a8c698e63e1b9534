/*
 * Robolectric tests of the television listing screen, using helpers inherited from AppTest.
 * openChannels imports stations, opens the screen with isTelevisionFavorite "0" and waits for
 * rows, filling the screen and list fields that shown reads and openTab drives. The tests cover
 * tab filtering, merging a fetch with saved rows, search, favouriting, opening the player and the
 * list error dialog.
 */
package com.belsavel.russianlivetv.russianfmradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsavel.russianlivetv.russianfmradio.models.Television;
import com.belsavel.russianlivetv.russianfmradio.screens.TVExoPlayerScreen;
import com.belsavel.russianlivetv.russianfmradio.screens.TVListingScreen;
import com.belsavel.russianlivetv.russianfmradio.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class TvListTest extends AppTest {
    private TVListingScreen screen;
    private RecyclerView list;

    /**
     * Reads the txtTvName text of each adapter position in order, so an empty adapter gives an
     * empty list.
     */
    private List<String> shown() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(list, i).findViewById(R.id.txtTvName)).getText().toString());
        }
        return names;
    }

    private void openChannels() throws Exception {
        importStations();
        screen = open(TVListingScreen.class, "isTelevisionFavorite", "0");
        list = screen.findViewById(R.id.rlTelevision);
        // Returns once any row exists, so shown never reads the list before the first load.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
    }

    /**
     * Clicks the tab at index, then waits for exactly channels rows, the sign that the tab's
     * filter has applied.
     */
    private void openTab(int index, int channels) throws Exception {
        ((LinearLayout) screen.findViewById(R.id.llTabIndicator)).getChildAt(index).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == channels);
    }

    @Test
    public void tabsListTheirCategoriesWithTheBuiltInChannels() throws Exception {
        openChannels();
        assertEquals(List.of("Channel One", "Russia 1", "NTV"), shown());
        openTab(1, 11);
        assertEquals(List.of("Match TV", "Geo Super", "PTV Sports"), shown().subList(0, 3));
        openTab(2, 7);
        assertEquals(List.of("Karusel", "Net Geo Wild"), shown().subList(0, 2));
        // Three tabs but one /channels.json entry in requested, so switching tabs must not fetch
        // again.
        assertEquals(1, requested.stream().filter("/channels.json"::equals).count());
    }

    @Test
    public void fetchSkipsListedChannelsAndOverridesOnlyNewRows() throws Exception {
        Television stored = new Television();
        stored.setTvId(705);
        stored.setName("Old Match");
        stored.setCategoryId(2);
        stored.setStream("http://old/705");
        stored.save();
        openChannels();
        Television match = Television.find(Television.class, "TV_ID = ?", "705").get(0);
        assertEquals("Old Match", match.getName());
        assertEquals(2, match.getCategoryId());
        // The saved name and category survive the fetch, but the stream becomes the server's
        // 705hq.m3u8 address.
        assertEquals(System.getProperty("stream.server") + "/tv/705hq.m3u8", match.getStream());
        assertEquals(2, Television.find(Television.class, "TV_ID = ?", "481").get(0).getCategoryId());
        assertEquals(0, Television.find(Television.class, "TV_ID = ?", "723").size());
    }

    @Test
    public void searchHeartAndTapOnAChannel() throws Exception {
        openChannels();
        screen.findViewById(R.id.rlSearch).performClick();
        ((EditText) screen.findViewById(R.id.edtSearch)).setText("ntv");
        // Lowercase ntv leaving only NTV means the search ignores case.
        assertEquals(List.of("NTV"), shown());

        row(list, 0).findViewById(R.id.imgFavorites).performClick();
        assertTrue(latestMessage().contains("NTV"));
        answerYes();
        // Confirming the dialog must set isFavorite to 1 on row 103.
        assertEquals(1, Television.find(Television.class, "TV_ID = ?", "103").get(0).getIsFavorite());

        row(list, 0).performClick();
        assertEquals(TVExoPlayerScreen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The tapped channel reaches the player through the static TELEVISION_OBJECT, which
        // TvPlayerTest fills directly.
        assertEquals("NTV", Constants.TELEVISION_OBJECT.getName());
    }

    @Test
    public void anUnreachableListShowsTheNetworkError() throws Exception {
        importStations();
        // With BASE_URL on a failing path, opening must show network_error, and confirming it
        // finishes the screen.
        Constants.BASE_URL = System.getProperty("stream.server") + "/missing.json";
        screen = open(TVListingScreen.class, "isTelevisionFavorite", "0");
        assertEquals(screen.getString(R.string.network_error), awaitMessage());
        answerYes();
        assertTrue(screen.isFinishing());
    }
}
