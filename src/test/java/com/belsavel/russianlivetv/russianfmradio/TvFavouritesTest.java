/*
 * Saves two channel rows flagged as favourites straight into the database, opens TVListingScreen
 * in favourites mode, and removes them with the heart and Yes until the screen finishes. With no
 * favourites, the screen must show its message and close without ever requesting channels.json.
 */
package com.belsavel.russianlivetv.russianfmradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.belsavel.russianlivetv.russianfmradio.models.Television;
import com.belsavel.russianlivetv.russianfmradio.screens.TVListingScreen;

import org.junit.Test;

public class TvFavouritesTest extends AppTest {
    /**
     * Only the id, name and favourite flag are set; every other field keeps its default.
     */
    private static void favourite(int tvId, String name) {
        Television television = new Television();
        television.setTvId(tvId);
        television.setName(name);
        television.setIsFavorite(1);
        television.save();
    }

    @Test
    public void removingFavouritesDropsThemAndTheLastClosesTheList() throws Exception {
        favourite(101, "Channel One");
        // A negative channel id is stored and listed like any other.
        favourite(-2, "Geo Super");
        TVListingScreen screen = open(TVListingScreen.class, "isTelevisionFavorite", "1");
        RecyclerView list = screen.findViewById(R.id.rlTelevision);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(screen.getString(R.string.favorite_tv_str), ((TextView) screen.findViewById(R.id.textView)).getText().toString());

        // Row 0 is channel 101, so removing it leaves the channel with id -2.
        row(list, 0).findViewById(R.id.imgFavorites).performClick();
        answerYes();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Geo Super", ((TextView) row(list, 0).findViewById(R.id.txtTvName)).getText().toString());
        assertEquals(0, Television.find(Television.class, "TV_ID = ?", "101").get(0).getIsFavorite());

        row(list, 0).findViewById(R.id.imgFavorites).performClick();
        answerYes();
        // Removing the last favourite finishes the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void noFavouritesShowsItsMessageWithoutAskingTheServer() throws Exception {
        TVListingScreen screen = open(TVListingScreen.class, "isTelevisionFavorite", "1");
        assertEquals(screen.getString(R.string.no_favorite_television), awaitMessage());
        // The request log is cleared in @Before, so this covers only this test's requests.
        assertFalse(requested.contains("/channels.json"));
        answerYes();
        assertTrue(screen.isFinishing());
    }
}
