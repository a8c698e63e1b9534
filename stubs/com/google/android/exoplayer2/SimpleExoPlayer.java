/*
 * Stand-in for ExoPlayer's SimpleExoPlayer. It decodes nothing: prepare() reports buffering, reads
 * the media source's address on a background thread, then reports ready, or an error when the
 * address cannot be read, to the listeners on the main thread.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final int audioSessionId;
    private volatile boolean released = false;
    private boolean playWhenReady = false;
    private float volume = 1f;
    private int windowIndex = 0;
    private long positionMs = 0;

    SimpleExoPlayer(Context context) {
        audioSessionId = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).generateAudioSessionId();
    }

    public void prepare(MediaSource mediaSource) {
        prepare(mediaSource, true, true);
    }

    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        if (resetPosition) {
            windowIndex = 0;
            positionMs = 0;
        }
        setPlaybackState(STATE_BUFFERING);
        String address = mediaSource.getUri().toString();
        new Thread(() -> {
            try (InputStream stream = new URL(address).openStream()) {
                while (stream.read(new byte[8192]) != -1) {
                }
                mainHandler.post(() -> setPlaybackState(STATE_READY));
            } catch (Exception e) {
                mainHandler.post(() -> {
                    if (!released) {
                        setPlaybackState(STATE_IDLE);
                        for (EventListener listener : listeners) {
                            listener.onPlayerError(new ExoPlaybackException(e));
                        }
                    }
                });
            }
        }).start();
    }

    private void setPlaybackState(int state) {
        if (released) {
            return;
        }
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    public void addListener(EventListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Only stores the flag with no listener callback, whereas ExoPlayer reports
     * onPlayerStateChanged when it changes.
     */
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getVolume() {
        return volume;
    }

    public void seekTo(int windowIndex, long positionMs) {
        this.windowIndex = windowIndex;
        this.positionMs = positionMs;
    }

    /**
     * Stays at the last seek or reset position, whereas ExoPlayer's position advances during
     * playback.
     */
    public long getCurrentPosition() {
        return positionMs;
    }

    public int getCurrentWindowIndex() {
        return windowIndex;
    }

    public int getAudioSessionId() {
        return audioSessionId;
    }

    public void release() {
        released = true;
        listeners.clear();
    }
}
