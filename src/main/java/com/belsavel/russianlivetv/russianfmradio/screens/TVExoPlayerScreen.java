/*
 * Plays the HLS stream of the channel in Constants.TELEVISION_OBJECT with ExoPlayer. The screen
 * shows a spinner while buffering and a collapsible header with back and favorite controls.
 * onCreate reads the channel, stops the shared radio, and restores the start window and position
 * from saved state. The player itself is created in onStart or onResume and released in onStop or
 * onPause, depending on the API level. releasePlayer records the position so that the next
 * initializePlayer can seek back to it. Each change in controller visibility animates the header
 * height, and the favorite control flips the stored flag after a confirmation dialog.
 */
package com.belsavel.russianlivetv.russianfmradio.screens;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.ui.PlaybackControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.belsavel.russianlivetv.russianfmradio.R;
import com.belsavel.russianlivetv.russianfmradio.models.Television;
import com.belsavel.russianlivetv.russianfmradio.radioplayer.RadioPlayer;
import com.belsavel.russianlivetv.russianfmradio.utils.Constants;

import java.util.List;

/**
 * A fullscreen activity to play audio or video streams.
 */
public class TVExoPlayerScreen extends Activity implements View.OnClickListener {

    private TextView txtTvName;
    private RelativeLayout btnBack;
    private ImageView imgFavorite, ivHideControllerButton;
    private RelativeLayout rlHeader;
    /**
     * Flipped on every call to hideShowHeader. While false, the next call shrinks the header from
     * 56dp to 0 and sets it true; while true, it grows the header back and sets it false.
     */
    private boolean isHeaderShowing = false;

    private ProgressBar progressBar;

    private PlayerView playerView;
    private DefaultTrackSelector trackSelector;
    private SimpleExoPlayer player;
    /**
     * Carried across release and re-creation: releasePlayer stores the player's play-when-ready
     * state here, and initializePlayer applies it to the new player.
     */
    private boolean shouldAutoPlay;
    private DefaultBandwidthMeter bandwidthMeter;
    private DataSource.Factory mediaDataSourceFactory;
    private Timeline.Window window;
    /**
     * playbackPosition and currentWindow form the resume point. updateStartPosition and the
     * saved-state bundle fill them, and initializePlayer seeks to them.
     */
    private long playbackPosition;
    private int currentWindow;
    private boolean playWhenReady;
    private RelativeLayout rlFavorite;
    private Television television;
    private final String KEY_PLAY_WHEN_READY = "play_when_ready";
    private final String KEY_WINDOW = "window";
    private final String KEY_POSITION = "position";
    private ImageView imgFullScreen;
    private boolean isFullScreen = false;

    /**
     * Scales by the display density, as layouts do. At a density of 2, 56dp gives 112px.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return Math.round(dp * displayMetrics.density);
    }


    private void initializePlayer() {

        playerView = findViewById(R.id.player_view);

        playerView.requestFocus();

        // The same bandwidth meter also feeds the data source factory, so measured throughput
        // guides the adaptive quality choice.
        TrackSelection.Factory adaptiveTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        trackSelector = new DefaultTrackSelector(adaptiveTrackSelectionFactory);

        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
        playerView.setPlayer(player);

        player.addListener(new PlayerEventListener());
        player.setPlayWhenReady(shouldAutoPlay);

        String tvStream;

        // Without a channel the source is built from an empty address.
        if (television != null)
            tvStream = television.getStream();
        else
            tvStream = "";

        MediaSource mediaSource = new HlsMediaSource(Uri.parse(tvStream), mediaDataSourceFactory, null, null);

        // On a fresh start currentWindow is 0, not C.INDEX_UNSET, so the seek runs with position
        // 0.
        boolean haveStartPosition = currentWindow != C.INDEX_UNSET;

        if (haveStartPosition) {
            player.seekTo(currentWindow, playbackPosition);
        }

        // The second argument (resetPosition) is true only when no start position is known, so a
        // seek made above is kept; false for the third keeps existing state.
        player.prepare(mediaSource, !haveStartPosition, false);

        // Each show or hide of the playback controls toggles the header, so the header animates
        // along with the controls.
        playerView.setControllerVisibilityListener(new PlaybackControlView.VisibilityListener() {
            @Override
            public void onVisibilityChange(int visibility) {
                hideShowHeader();
            }
        });

        // Hiding the controller here also fires the visibility listener above, which toggles the
        // header.
        ivHideControllerButton.setOnClickListener(v -> playerView.hideController());
    }

    /**
     * Captures position and play-when-ready before release so the next player resumes where this
     * one stopped. Setting player to null lets onResume see that a new player is needed.
     */
    private void releasePlayer() {
        if (player != null) {
            updateStartPosition();
            shouldAutoPlay = player.getPlayWhenReady();
            player.release();
            player = null;
            trackSelector = null;
        }
    }

    private class PlayerEventListener extends Player.DefaultEventListener {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // The spinner shows while buffering or idle and hides once the player is ready or
            // ended.
            switch (playbackState) {
                case Player.STATE_BUFFERING:
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case Player.STATE_ENDED:
                    progressBar.setVisibility(View.GONE);
                    break;
                case Player.STATE_IDLE:
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case Player.STATE_READY:
                    progressBar.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    private void updateStartPosition() {
        if (player != null) {
            playbackPosition = player.getCurrentPosition();
            currentWindow = player.getCurrentWindowIndex();
            playWhenReady = player.getPlayWhenReady();
        }
    }

    public void hideShowHeader() {

        if (!isHeaderShowing) {

            // The height goes from 56dp to 0 over 500 ms. The layout params are changed in place
            // on each frame, and requestLayout applies them. At density 2 this runs from 112px to
            // 0.
            ValueAnimator va = ValueAnimator.ofInt(dpToPx(56), 0);
            va.setDuration(500); // in millis
            va.addUpdateListener(valueAnimator -> {

                int val = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = rlHeader.getLayoutParams();
                layoutParams.height = val;
                rlHeader.requestLayout();
            });

            va.start();

            isHeaderShowing = true;

        } else {

            // The reverse run, 0 back to 56dp; at density 2 that is 0 to 112px.
            ValueAnimator va = ValueAnimator.ofInt(0, dpToPx(56));
            va.setDuration(500); // in millis
            va.addUpdateListener(valueAnimator -> {

                int val = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = rlHeader.getLayoutParams();
                layoutParams.height = val;
                rlHeader.requestLayout();
            });

            va.start();
            isHeaderShowing = false;
        }
    }

    /**
     * DIALOG THAT APPEARS TO ADD TV CHANNEL TO FAVORITES
     *
     * @param title   TITLE OF DIALOG
     * @param message MESSAGE TO SHOW
     */
    public void messageBoxFinish(String title, String message) {

        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setCancelable(true);
        alertDialog.setIcon(R.mipmap.ic_launcher);

        // Yes flips isFavorite between 0 and 1 on the in-memory channel and its icon, then copies
        // the value to the first stored row with the same TV_ID. If no row matches or the lookup
        // throws, only the in-memory change remains.
        alertDialog.setPositiveButton(getResources().getString(R.string.yes),
                (dialog, which) -> {

                    if (television != null) {

                        if (television.getIsFavorite() == 0) {
                            television.setIsFavorite(1);
                            imgFavorite.setImageResource(R.drawable.favorite_icon_sel);
                        } else {
                            television.setIsFavorite(0);
                            imgFavorite.setImageResource(R.drawable.favorite_icon);
                        }

                        try {

                            List<Television> list = Television.find(Television.class, "TV_ID = ?", television.getTvId() + "");

                            if (list != null && list.size() > 0) {
                                list.get(0).setIsFavorite(television.getIsFavorite());
                                list.get(0).save();
                            }

                        } catch (Exception e) {
                            Log.d("Exception", e.getMessage());
                        }
                    }
                });

        alertDialog.setNegativeButton(getResources().getString(R.string.no),
                (dialog, which) -> {
                });

        alertDialog.show();
    }

    @Override
    public void onClick(View v) {

        // Only the favorite area is routed here; back and hide-controller use their own lambdas.
        // Without a channel the click does nothing.
        if (v == rlFavorite) {

            if (television != null) {

                if (television.getIsFavorite() == 0)
                    messageBoxFinish(getString(R.string.add_favorites_title), getString(R.string.add_favorites1) + " " + television.getName() + " " + getString(R.string.add_favorites2));
                else
                    messageBoxFinish(getString(R.string.remove_favorites_title), getString(R.string.remove_favorites1) + " " + television.getName() + " " + getString(R.string.remove_favorites2));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.tvexo_player_screen);

        television = Constants.TELEVISION_OBJECT;

        imgFavorite = findViewById(R.id.imgFavorite);

        btnBack = findViewById(R.id.rlBackArrow);
        txtTvName = findViewById(R.id.txtTvName);
        rlFavorite = findViewById(R.id.rlFavorite);
        rlFavorite.setOnClickListener(this);

        // Releasing before finish records the position and frees the player at once, instead of
        // waiting for onPause or onStop.
        btnBack.setOnClickListener(v -> {
            releasePlayer();
            finish();
        });

        rlHeader = findViewById(R.id.relativeHeader);

        if (television != null) {
            txtTvName.setText(television.getName());

            if (television.getIsFavorite() == 0)
                imgFavorite.setImageResource(R.drawable.favorite_icon);
            else
                imgFavorite.setImageResource(R.drawable.favorite_icon_sel);
        } else {
            // With no channel the screen closes, though the rest of onCreate still runs.
            finish();
        }

        // Stops the shared radio so its audio does not play under the TV stream.
        if (RadioPlayer.getRadioPlayer(this).radioPlaying()) {
            RadioPlayer.getRadioPlayer(this).stopRadio();
        }

        // A fresh start begins at window 0, position 0; after re-creation, the values written in
        // onSaveInstanceState are used.
        if (savedInstanceState == null) {
            playWhenReady = true;
            currentWindow = 0;
            playbackPosition = 0L;
        } else {
            playWhenReady = savedInstanceState.getBoolean(KEY_PLAY_WHEN_READY);
            currentWindow = savedInstanceState.getInt(KEY_WINDOW);
            playbackPosition = savedInstanceState.getLong(KEY_POSITION);
        }

        // True so that the first player starts as soon as it is ready; releasePlayer later
        // overwrites it with the user's last choice.
        shouldAutoPlay = true;
        bandwidthMeter = new DefaultBandwidthMeter();
        mediaDataSourceFactory =
                new DefaultDataSourceFactory(
                        this, Util.getUserAgent(this, "mediaPlayerSample"), bandwidthMeter);
        window = new Timeline.Window();

        ivHideControllerButton = findViewById(R.id.exo_controller);
        imgFullScreen = findViewById(R.id.exo_controller);
        progressBar = findViewById(R.id.progress_bar);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Refreshes the fields from the live player first. If the player was already released, the
        // values captured by releasePlayer are saved instead.
        updateStartPosition();
        outState.putBoolean(KEY_PLAY_WHEN_READY, playWhenReady);
        outState.putInt(KEY_WINDOW, currentWindow);
        outState.putLong(KEY_POSITION, playbackPosition);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {

        super.onStart();

        // Above API 23 the player lives from onStart to onStop, because a window can stay visible
        // while paused; at 23 and below it lives from onResume to onPause.
        if (Util.SDK_INT > Build.VERSION_CODES.M) {
            initializePlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // On newer API levels the null check still creates a player at resume if none exists.
        if (Util.SDK_INT <= Build.VERSION_CODES.M || player == null) {
            initializePlayer();
        }
    }

    @Override
    public void onPause() {

        super.onPause();

        // Paired with initializePlayer in onResume on API 23 and below.
        if (Util.SDK_INT <= Build.VERSION_CODES.M) {
            releasePlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with initializePlayer in onStart above API 23.
        if (Util.SDK_INT > Build.VERSION_CODES.M) {
            releasePlayer();
        }
    }
}
