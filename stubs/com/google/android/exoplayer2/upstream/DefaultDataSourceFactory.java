/* Stand-in for ExoPlayer (not served at the version this code is written for): only what the app calls. */
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {
    public DefaultDataSourceFactory(Context context, String userAgent, DefaultBandwidthMeter bandwidthMeter) {
    }
}
