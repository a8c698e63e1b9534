/*
 * Marks stations 3 and 6 as favourites, opens RadioListingScreen in favourites mode ("1"), and
 * removes them one by one with the heart icon and the Yes answer. It checks that the list shrinks,
 * that the stored flag clears, and that removing the last favourite finishes the screen. With no
 * favourites, the screen must show its message and close on Close.
 */
package com.belsavel.russianlivetv.russianfmradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.belsavel.russianlivetv.russianfmradio.models.RadioObject;
import com.belsavel.russianlivetv.russianfmradio.screens.RadioListingScreen;

import org.junit.Test;

public class RadioFavouritesTest extends AppTest {
    /**
     * Expects a stored row for the id, so importStations must have run first; otherwise get(0)
     * throws IndexOutOfBoundsException.
     */
    private static void markFavourite(String radioId) {
        RadioObject radio = RadioObject.find(RadioObject.class, "RADIO_ID = ?", radioId).get(0);
        radio.setIsFavorite(1);
        radio.save();
    }

    @Test
    public void removingFavouritesDropsThemAndTheLastClosesTheList() throws Exception {
        importStations();
        markFavourite("3");
        markFavourite("6");
        RadioListingScreen screen = open(RadioListingScreen.class, "isRadioFavorite", "1");
        RecyclerView list = screen.findViewById(R.id.rlRadio);
        // Waits because the list can fill after a background load.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(screen.getString(R.string.favorite_radio_str), ((TextView) screen.findViewById(R.id.txtTitleOfRadio)).getText().toString());
        // favourites mode has no country picker, so the title does nothing
        screen.findViewById(R.id.txtTitleOfRadio).performClick();

        row(list, 0).findViewById(R.id.imgFavorites).performClick();
        // Row 0 is station 3, so the question starts with the remove_favorites1 text followed by
        // its name.
        assertTrue(latestMessage().startsWith(screen.getString(R.string.remove_favorites1) + " Moscow Talk"));
        answerYes();
        assertEquals(1, list.getAdapter().getItemCount());
        // The row left is station 6.
        assertEquals("Minsk Rock", ((TextView) row(list, 0).findViewById(R.id.txtRadioName)).getText().toString());
        assertEquals(0, RadioObject.find(RadioObject.class, "RADIO_ID = ?", "3").get(0).getIsFavorite());

        row(list, 0).findViewById(R.id.imgFavorites).performClick();
        answerYes();
        // Removing the last favourite finishes the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void noFavouritesShowsItsMessageAndCloses() throws Exception {
        importStations();
        RadioListingScreen screen = open(RadioListingScreen.class, "isRadioFavorite", "1");
        assertEquals(screen.getString(R.string.no_favorite_radio), awaitMessage());
        // The positive button of this message box is its Close.
        answerYes();
        assertTrue(screen.isFinishing());
    }
}
