// Plain stand-in of ExoPlayer r1 (Google's media player library, version 1.x, not served), not the real one.
package com.google.android.exoplayer;

/** The video renderer; here only the message that hands it its surface. */
public abstract class MediaCodecVideoTrackRenderer extends MediaCodecTrackRenderer {
    public static final int MSG_SET_SURFACE = 1;

    public MediaCodecVideoTrackRenderer(long durationUs) {
        super(durationUs);
    }
}
