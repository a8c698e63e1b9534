/* Stand-in for ExoPlayer (not served at the version this code is written for): only what the app calls. */
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.upstream.DataSource;

public final class HlsMediaSource implements MediaSource {
    private final Uri uri;

    public HlsMediaSource(Uri uri, DataSource.Factory dataSourceFactory, Handler eventHandler, MediaSourceEventListener eventListener) {
        this.uri = uri;
    }

    @Override
    public Uri getUri() {
        return uri;
    }
}
