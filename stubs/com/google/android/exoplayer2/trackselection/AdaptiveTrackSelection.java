/* Stand-in for ExoPlayer (not served at the version this code is written for): only what the app calls. */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

public final class AdaptiveTrackSelection {
    public static final class Factory implements TrackSelection.Factory {
        public Factory(DefaultBandwidthMeter bandwidthMeter) {
        }
    }
}
