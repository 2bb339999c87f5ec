/* Stand-in for ExoPlayerFactory of ExoPlayer (com.google.android.exoplayer:exoplayer-core), which is in no served
   version (2.14.2 is served without it): only the members this app calls, built on the served SimpleExoPlayer. */
package com.google.android.exoplayer2;

import android.content.Context;

/** Creates players. */
public final class ExoPlayerFactory {
    private ExoPlayerFactory() {
    }

    /** A player with the default renderers, track selector and load control. */
    public static SimpleExoPlayer newSimpleInstance(Context context) {
        return new SimpleExoPlayer.Builder(context).build();
    }
}
