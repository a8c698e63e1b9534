/*
 * One Robolectric test of the channel player screen: it starts the radio, saves channel 705 and
 * hands it over through Constants.TELEVISION_OBJECT, then opens the player and checks that the
 * radio stops, the high-quality stream is requested, a tap hides the header until the controller
 * is clicked, the heart saves a favourite and the back arrow finishes.
 */
package com.belsavel.russianlivetv.russianfmradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.belsavel.russianlivetv.russianfmradio.models.Television;
import com.belsavel.russianlivetv.russianfmradio.radioplayer.RadioPlayer;
import com.belsavel.russianlivetv.russianfmradio.screens.TVExoPlayerScreen;
import com.belsavel.russianlivetv.russianfmradio.utils.Constants;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class TvPlayerTest extends AppTest {
    @Test
    public void playsTheChannelInsteadOfTheRadio() throws Exception {
        String server = System.getProperty("stream.server");
        RadioPlayer radio = RadioPlayer.getRadioPlayer(RuntimeEnvironment.getApplication());
        radio.playRadio(server + "/radio/1.m3u");
        Television channel = new Television();
        channel.setTvId(705);
        channel.setName("Match TV");
        channel.setStream(server + "/tv/705.m3u8");
        channel.setStream_hq(server + "/tv/705hq.m3u8");
        channel.save();
        Constants.TELEVISION_OBJECT = channel;

        TVExoPlayerScreen screen = open(TVExoPlayerScreen.class, "unused", "");
        assertFalse(radio.radioPlaying());
        // The stub player reads the stream on a background thread and posts readiness to the main
        // looper, so both conditions are waited for rather than asserted at once.
        waitFor(() -> screen.findViewById(R.id.progress_bar).getVisibility() == View.GONE && requested.contains("/tv/705hq.m3u8"));

        View header = screen.findViewById(R.id.relativeHeader);
        screen.findViewById(R.id.player_view).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Advances the paused main looper by a second so work posted with a delay runs before the
        // height is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, header.getLayoutParams().height);
        screen.findViewById(R.id.exo_controller).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(screen.dpToPx(56), header.getLayoutParams().height);

        screen.findViewById(R.id.rlFavorite).performClick();
        answerYes();
        assertEquals(1, Television.find(Television.class, "TV_ID = ?", "705").get(0).getIsFavorite());

        screen.findViewById(R.id.rlBackArrow).performClick();
        assertTrue(screen.isFinishing());
    }
}
