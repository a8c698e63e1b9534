/* Stand-in for ExoPlayer (not served at the version this code is written for): only what the app calls. */
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSource {
    /** The address the stand-in player reads. */
    Uri getUri();
}
