/* Stand-in for ExoPlayer (not served at the version this code is written for): only what the app calls. */
package com.google.android.exoplayer2.ui;

public final class PlaybackControlView {
    public interface VisibilityListener {
        void onVisibilityChange(int visibility);
    }
}
