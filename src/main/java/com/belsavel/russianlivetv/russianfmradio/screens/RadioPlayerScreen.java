/*
 * Shows the station from Constants.RADIO_OBJECT, drives the shared RadioPlayer singleton for it,
 * and lets the user pause, change volume, mute, share, and toggle the favorite flag. onCreate
 * checks whether the singleton is already playing this stream. If it is, onCreate calls
 * onRadioPlay directly with the existing audio session. Otherwise it registers this screen as the
 * prepare callback and starts playback, and the player later answers through onRadioPlay or
 * onRadioError, both of which post to the UI thread and hide the loading indicator. Pause and mute
 * both map onto the player's single mute setting, so isPlay and isMute together decide whether
 * anything is heard. onDestroy unregisters the callback only while it still points at this screen.
 */
package com.belsavel.russianlivetv.russianfmradio.screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chibde.visualizer.CircleBarVisualizer;
import com.squareup.picasso.Picasso;
import com.belsavel.russianlivetv.russianfmradio.R;
import com.belsavel.russianlivetv.russianfmradio.interfaces.OnRadioPlayerPrepared;
import com.belsavel.russianlivetv.russianfmradio.models.RadioObject;
import com.belsavel.russianlivetv.russianfmradio.radioplayer.RadioPlayer;
import com.belsavel.russianlivetv.russianfmradio.utils.Constants;
import com.belsavel.russianlivetv.russianfmradio.utils.Library;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class RadioPlayerScreen extends Activity implements View.OnClickListener, OnRadioPlayerPrepared {

    private TextView txtTitleOfRadio;
    private CircleImageView imgRadioImage;
    private CircleBarVisualizer visualizer;
    private ImageView btnPlayPause, btnVolumeUp, btnVolumeDown, btnVolumeMute, btnFavorite, btnShare;
    /**
     * isPlay starts true because onCreate leaves the stream playing or starting. Sound is heard
     * only when isPlay is true and isMute is false; any other pair keeps the player muted.
     */
    private boolean isMute = false, isPlay = true;
    private AudioManager audioManager;
    /**
     * Read from the static Constants.RADIO_OBJECT rather than from the Intent; when it is null,
     * onCreate finishes the screen.
     */
    private RadioObject radio;
    private Library library;

    private void loadBanner() {
    }

    /**
     * DIALOG THAT APPEARS TO ADD RADIO STATION TO FAVORITES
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

        // Yes flips isFavorite between 0 and 1 on the in-memory station and updates the icon
        // first, then copies the new value to the database, so the screen shows the change even if
        // the database step fails.
        alertDialog.setPositiveButton(getResources().getString(R.string.yes),
                (dialog, which) -> {

                    if (radio != null) {

                        if (radio.getIsFavorite() == 0) {
                            radio.setIsFavorite(1);
                            btnFavorite.setImageResource(R.drawable.favorite_icon_sel);
                        } else {
                            radio.setIsFavorite(0);
                            btnFavorite.setImageResource(R.drawable.favorite_icon);
                        }

                        try {

                            // Looks up the stored row by RADIO_ID instead of saving radio itself.
                            // Only the first match is updated; with no match, only the in-memory
                            // flag changes.
                            List<RadioObject> list = RadioObject.find(RadioObject.class, "RADIO_ID = ?", radio.getRadioId() + "");

                            if (list != null && list.size() > 0) {
                                list.get(0).setIsFavorite(radio.getIsFavorite());
                                list.get(0).save();
                            }

                        } catch (Exception e) {
                            // Failures are only logged; the in-memory flag and the icon stay
                            // flipped.
                            Log.d("Exception", e.getMessage());
                        }
                    }
                });

        // No closes the dialog and changes nothing.
        alertDialog.setNegativeButton(getResources().getString(R.string.no),
                (dialog, which) -> {
                });

        alertDialog.show();
    }

    /**
     * CLICK EVENT OF DIFFERENT CONTROLS OF RADIO PLAYER
     *
     * @param view PLAY PAUSE, VOLUME UP, VOLUME DOWN BUTTONS CLICK
     */
    @Override
    public void onClick(View view) {

        if (view == btnPlayPause) {

            // Pause only mutes the shared player and the stream keeps running, so resuming brings
            // no new prepare callback. Resuming stays silent while the mute button is on.
            if (isPlay) {
                isPlay = false;
                btnPlayPause.setImageResource(R.drawable.player_play_btn);
                RadioPlayer.getRadioPlayer(this).setMute(true);
            } else {
                isPlay = true;
                RadioPlayer.getRadioPlayer(this).setMute(isMute);
                btnPlayPause.setImageResource(R.drawable.player_pause_btn);
            }

        } else if (view == btnVolumeDown) {

            // Volume buttons act only while the shared player reports playing. adjustVolume
            // changes the stream the system picks as current and shows the system volume panel.
            if (RadioPlayer.getRadioPlayer(this).radioPlaying()) {
                audioManager.adjustVolume(AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI);
            }

        } else if (view == btnVolumeUp) {

            if (RadioPlayer.getRadioPlayer(this).radioPlaying()) {
                audioManager.adjustVolume(AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_SHOW_UI);
            }

        } else if (view == btnVolumeMute) {

            // While the player is not playing, the mute button does nothing, leaving isMute and
            // its icon as they were.
            if (RadioPlayer.getRadioPlayer(this).radioPlaying()) {
                // Unmuting stays silent while the station is paused.
                if (isMute) {
                    isMute = false;
                    btnVolumeMute.setImageResource(R.drawable.volum_mute_btn);
                    // With isPlay true this unmutes; with isPlay false (paused) it passes true and
                    // the player stays muted.
                    RadioPlayer.getRadioPlayer(this).setMute(!isPlay);
                } else {
                    isMute = true;
                    btnVolumeMute.setImageResource(R.drawable.volum_mute_btn_sel);
                    RadioPlayer.getRadioPlayer(this).setMute(true);
                }
            }

        } else if (btnShare == view) {

            // Sends the app's store listing address, built from the package name, as plain text
            // through the system chooser.
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");

            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());

            startActivity(Intent.createChooser(sharingIntent, "Share FM Radio using !"));

        } else if (btnFavorite == view) {

            // The prompt follows the current flag: 0 asks to add, any other value asks to remove.
            // The flag itself changes only if the user confirms in messageBoxFinish.
            if (radio.getIsFavorite() == 0) {
                messageBoxFinish(getString(R.string.add_favorites_title), getString(R.string.add_favorites1) + " " + radio.getRadioName() + " " + getString(R.string.add_favorites2));
            } else {
                messageBoxFinish(getString(R.string.remove_favorites_title), getString(R.string.remove_favorites1) + " " + radio.getRadioName() + " " + getString(R.string.remove_favorites2));
            }
        }
    }

    /**
     * RADIO PLAYER ON CREATE EVENT
     *
     * @param savedInstanceState SAVED INSTANCE VALUE
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.radio_player_screen);

        library = new Library(this);

        // The loading indicator stays up until onRadioPlay or onRadioError hides it.
        library.showLoading(getResources().getString(R.string.radio_loading), true);

        radio = Constants.RADIO_OBJECT;

        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

        txtTitleOfRadio = findViewById(R.id.txtTitleOfRadio);
        imgRadioImage = findViewById(R.id.imgRadioImage);
        btnPlayPause = findViewById(R.id.btnplayPause);
        btnVolumeDown = findViewById(R.id.btnVolumeDown);
        btnVolumeUp = findViewById(R.id.btnVolumeUp);
        btnVolumeMute = findViewById(R.id.btnVolumeMute);
        btnShare = findViewById(R.id.btnShare);
        btnFavorite = findViewById(R.id.btnFavorite);

        visualizer = findViewById(R.id.visualizer);
        visualizer.setColor(ContextCompat.getColor(this, R.color.colorPrimary));

        View rlBackArrow = findViewById(R.id.rlBackArrow);
        rlBackArrow.setOnClickListener(view -> finish());

        if (radio != null) {

            // The image address is RADIO_IMAGE_BASE_URL followed by the station's image name; the
            // red radio icon shows while loading and on failure.
            Picasso.get().load(Constants.RADIO_IMAGE_BASE_URL + radio.getRadioImage()).placeholder(R.drawable.radio_icon_red).error(R.drawable.radio_icon_red).into(imgRadioImage);

            txtTitleOfRadio.setText(radio.getRadioName());

            // Same stream and already playing: reuse the running audio session, so the visualizer
            // attaches without restarting. Same stream but stopped, or a different stream: start
            // it again.
            if (RadioPlayer.getRadioPlayer(this).audioStreamURL.equals(radio.getRadioStream())) {

                if (RadioPlayer.getRadioPlayer(this).radioPlaying()) {

                    // Runs on the main thread here; runOnUiThread inside onRadioPlay then runs its
                    // block at once.
                    onRadioPlay(RadioPlayer.getRadioPlayer(this).player.getAudioSessionId());

                } else {
                    // Registered before playRadio so the player has this screen to notify when it
                    // reports success or failure.
                    RadioPlayer.getRadioPlayer(this).setOnRadioPlayerPrepared(this);
                    RadioPlayer.getRadioPlayer(this).playRadio(radio.getRadioStream());
                }

            } else {
                RadioPlayer.getRadioPlayer(this).setOnRadioPlayerPrepared(this);
                RadioPlayer.getRadioPlayer(this).playRadio(radio.getRadioStream());
            }


            // The icon mirrors the flag: 0 shows the plain icon, any other value the selected one.
            if (radio.getIsFavorite() == 0)
                btnFavorite.setImageResource(R.drawable.favorite_icon);
            else
                btnFavorite.setImageResource(R.drawable.favorite_icon_sel);
        } else {
            // With no station the screen closes, but the listener setup below still runs before
            // finish takes effect.
            finish();
        }

        btnPlayPause.setOnClickListener(this);
        btnVolumeDown.setOnClickListener(this);
        btnVolumeUp.setOnClickListener(this);
        btnVolumeMute.setOnClickListener(this);
        btnFavorite.setOnClickListener(this);
        btnShare.setOnClickListener(this);

        loadBanner();
    }

    /**
     * RADIO PLAYER ON DESTROY FUNCTION
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Clear the callback so the shared player no longer calls into this destroyed screen,
        // unless a newer player screen has registered since.
        if (RadioPlayer.getRadioPlayer(this).getOnRadioPlayerPrepared() == this)
            RadioPlayer.getRadioPlayer(this).setOnRadioPlayerPrepared(null);

        // Releases the visualizer's link to the audio session; any exception here is ignored so
        // that destruction completes.
        try {

            if (visualizer != null)
                visualizer.release();

        } catch (Exception ignored) {
        }
    }

    /**
     * LISTENER FOR RADIO PLAYER THAT TRIGGERED WHEN RADIO FAILED
     */
    @Override
    public void onRadioError() {

        // The player may report from another thread, so the UI work is posted to the main thread.
        runOnUiThread(() -> {
            library.hideLoading();
            library.messageBoxFinish(getResources().getString(R.string.tv_not_available_str));
        });
    }

    /**
     * LISTENER FOR RADIO PLAYER THAT TRIGGERED WHEN RADIO PLAYED
     *
     * @param sessionId AUDIO SESSION ID
     */
    @Override
    public void onRadioPlay(int sessionId) {

        try {

            // Hides the loading indicator and points the visualizer at the given audio session, so
            // it draws from that output.
            runOnUiThread(() -> {
                library.hideLoading();
                visualizer.setPlayer(sessionId);
            });

        } catch (Exception ignored) {
        }

    }
}
