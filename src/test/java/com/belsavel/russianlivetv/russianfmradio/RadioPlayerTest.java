/*
 * Opens RadioPlayerScreen for a station handed over through Constants.RADIO_OBJECT, as the list
 * does. It checks the loading dialog, the playlist request, playback through the shared
 * RadioPlayer, and the controls. Play/pause and mute show up as volume 0 or 1, a ringing call
 * mutes, and an idle call restores the volume. It also covers share and favourite, and a station
 * whose playlist gets a 404 must end in the not-available message and close.
 */
package com.belsavel.russianlivetv.russianfmradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.belsavel.russianlivetv.russianfmradio.models.RadioObject;
import com.belsavel.russianlivetv.russianfmradio.radioplayer.RadioPlayer;
import com.belsavel.russianlivetv.russianfmradio.screens.RadioPlayerScreen;
import com.belsavel.russianlivetv.russianfmradio.utils.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class RadioPlayerTest extends AppTest {
    /**
     * Set by play and read by volume.
     */
    private RadioPlayerScreen screen;

    private float volume() {
        // Pause and mute are both seen only as the player's volume, 0 or 1, not as a stopped
        // player.
        return RadioPlayer.getRadioPlayer(screen).player.getVolume();
    }

    private void play(RadioObject radio) {
        Constants.RADIO_OBJECT = radio;
        // The station travels in Constants.RADIO_OBJECT, set above, so the extra carries nothing
        // the test relies on.
        screen = open(RadioPlayerScreen.class, "unused", "");
    }

    @Test
    public void playsTheStationAndDrivesItsControls() throws Exception {
        importStations();
        play(RadioObject.find(RadioObject.class, "RADIO_ID = ?", "5").get(0));
        // Right after open, the newest dialog is the loading one.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.radio_loading), shadowOf((ProgressDialog) loading).getMessage().toString());
        // The loading dialog is dismissed once the stream has been handled.
        waitFor(() -> !loading.isShowing());
        // The server logged the request for station 5's playlist.
        assertTrue(requested.contains("/radio/5.m3u"));
        assertTrue(RadioPlayer.getRadioPlayer(screen).radioPlaying());

        screen.findViewById(R.id.btnplayPause).performClick();
        // Each button toggles, so two presses bring the volume back to 1.
        assertEquals(0f, volume(), 0);
        screen.findViewById(R.id.btnplayPause).performClick();
        assertEquals(1f, volume(), 0);
        screen.findViewById(R.id.btnVolumeMute).performClick();
        assertEquals(0f, volume(), 0);
        screen.findViewById(R.id.btnVolumeMute).performClick();
        assertEquals(1f, volume(), 0);

        TelephonyManager telephony = (TelephonyManager) screen.getSystemService(Context.TELEPHONY_SERVICE);
        // Changing the call state here notifies the screen's phone-state listener before the next
        // line.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(0f, volume(), 0);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(1f, volume(), 0);

        screen.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // The shared text ends with the store id of this package.
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + screen.getPackageName()));

        screen.findViewById(R.id.btnFavorite).performClick();
        answerYes();
        // Favourite asks first, and Yes stores flag 1 for station 5.
        assertEquals(1, RadioObject.find(RadioObject.class, "RADIO_ID = ?", "5").get(0).getIsFavorite());
    }

    @Test
    public void anUnreadableStreamIsNotAvailable() throws Exception {
        importStations();
        RadioObject radio = RadioObject.find(RadioObject.class, "RADIO_ID = ?", "1").get(0);
        // The server has no file at this path, so it answers 404; the change stays in memory and
        // reaches the screen through Constants.RADIO_OBJECT.
        radio.setRadioStream(System.getProperty("stream.server") + "/radio/gone.m3u");
        play(radio);
        assertEquals(screen.getString(R.string.tv_not_available_str), awaitMessage());
        // The first dialog shown, the loading one, must already be dismissed when the message
        // appears.
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
        answerYes();
        assertTrue(screen.isFinishing());
    }
}
