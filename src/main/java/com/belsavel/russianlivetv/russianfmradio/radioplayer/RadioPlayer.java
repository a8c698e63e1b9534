/*
 * Keeps one process-wide streaming audio player built on ExoPlayer and reports its playback events
 * to a listener. getRadioPlayer creates the instance on its first call and keeps the Context from
 * that call; later contexts are ignored. playRadio releases any earlier player, builds and starts
 * a new one for the given URL, and on its first call also registers a phone-state listener that
 * mutes the player during calls. The registered OnRadioPlayerPrepared receives the audio session
 * id while playback is requested and a notice on player errors. stopRadio releases the player and
 * clears the field, which turns radioPlaying to false and makes setMute do nothing until the next
 * playRadio.
 */
package com.belsavel.russianlivetv.russianfmradio.radioplayer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.belsavel.russianlivetv.russianfmradio.interfaces.OnRadioPlayerPrepared;

public class RadioPlayer {
    private static RadioPlayer radioPlayer = null;
    /**
     * Holds the first caller's Context for the life of the process; it is used for the telephony
     * service, the data source and player creation.
     */
    private static Context context;
    /**
     * Null until playRadio runs and again after stopRadio; it is public, so other classes can
     * reach the live player.
     */
    public SimpleExoPlayer player;
    private TelephonyManager telephonyManager;
    /**
     * Set once a call rings or goes off hook and not cleared in this class, so after the first
     * call every later idle state asks to unmute.
     */
    private boolean isPausedInCall = false;
    private PhoneStateListener listener;
    /**
     * Guards the listener registration so repeated playRadio calls register it only once.
     */
    private boolean isCallListenerSet = false;
    private OnRadioPlayerPrepared onRadioPlayerPrepared;
    public String audioStreamURL = "";

    /**
     * Check-then-create without locking, so callers are expected to use it from one thread.
     */
    public static RadioPlayer getRadioPlayer(Context c) {
        if (radioPlayer == null) {
            context = c;
            radioPlayer = new RadioPlayer();
        }
        return radioPlayer;
    }

    private void setCallListener() {
        telephonyManager = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        listener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        // Unmutes only when a call had muted the player earlier; setMute itself
                        // also does nothing unless playback is requested.
                        if (isPausedInCall) {
                            setMute(false);
                        }
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                    case TelephonyManager.CALL_STATE_RINGING:
                        setMute(true);
                        isPausedInCall = true;
                        break;
                }
            }
        };
        // The registration stays in place after stopRadio, so call-state changes keep reaching
        // setMute while no player exists.
        telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    public void playRadio(String audioStreamURL) {
        if (!isCallListenerSet) {
            setCallListener();
            isCallListenerSet = true;
        }
        // Releases the previous player first so that only one instance exists and the old stream
        // stops before the new one starts.
        stopRadio();
        this.audioStreamURL = audioStreamURL;
        //Measures bandwidth during playback.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);

        // Passing the bandwidth meter lets it observe the bytes this data source transfers, which
        // the adaptive track selection reads.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context,
                Util.getUserAgent(context, context.getPackageName()), bandwidthMeter);

        //This is the MediaSource representing the media to be played.
        ExtractorMediaSource mediaSource = new ExtractorMediaSource(Uri.parse(audioStreamURL),
                dataSourceFactory, extractorsFactory, new Handler(),
                error -> error.printStackTrace());

        player = ExoPlayerFactory.newSimpleInstance(context, new DefaultTrackSelector(trackSelectionFactory));
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        player.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Runs on every state change while playback is requested (buffering, ready,
                // ended), so onRadioPlay can fire several times for one stream with the same
                // session id.
                if (playWhenReady && onRadioPlayerPrepared != null && player != null) {
                    onRadioPlayerPrepared.onRadioPlay(player.getAudioSessionId());
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // The failed player is not released here; it stays until stopRadio or the next
                // playRadio.
                if(onRadioPlayerPrepared != null){
                    onRadioPlayerPrepared.onRadioError();
                }
            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {

            }
        });
    }

    public boolean radioPlaying() {
        // True means playback is requested, not that audio is audible; a buffering stream also
        // counts.
        return player != null && player.getPlayWhenReady();
    }

    public void setMute(boolean isMute) {
        // Mute requests made while playback is not requested are dropped, and volume switches only
        // between 0 and 1.
        if (player != null && player.getPlayWhenReady()) {
            if (isMute) {
                player.setVolume(0f);
            } else {
                player.setVolume(1f);

            }
        }
    }

    public void setOnRadioPlayerPrepared(OnRadioPlayerPrepared onRadioPlayerPrepared) {
        this.onRadioPlayerPrepared = onRadioPlayerPrepared;
    }

    public OnRadioPlayerPrepared getOnRadioPlayerPrepared() {
        return onRadioPlayerPrepared;
    }

    public void stopRadio() {
        if (player != null) {
            player.setPlayWhenReady(false);
            player.addListener(null);
            player.release();
            // Clearing the field is what radioPlaying, setMute and the next playRadio use to tell
            // that no player is live.
            player = null;
        }
    }
}
