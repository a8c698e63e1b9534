/* Stand-in for ExoPlayer (not served at the version this code is written for): only what the app calls. */
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public final class ExoPlayerFactory {
    public static SimpleExoPlayer newSimpleInstance(Context context, DefaultTrackSelector trackSelector) {
        return new SimpleExoPlayer(context);
    }
}
