/* Stand-in for ExoPlayer (not served at the version this code is written for): only what the app calls. */
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;

public final class ExtractorMediaSource implements MediaSource {
    public interface EventListener {
        void onLoadError(IOException error);
    }

    private final Uri uri;

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, DefaultExtractorsFactory extractorsFactory,
                                Handler eventHandler, EventListener eventListener) {
        this.uri = uri;
    }

    @Override
    public Uri getUri() {
        return uri;
    }
}
