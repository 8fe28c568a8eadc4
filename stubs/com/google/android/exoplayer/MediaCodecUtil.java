// Plain stand-in of ExoPlayer r1 (Google's media player library, version 1.x, not served), not the real one.
package com.google.android.exoplayer;

public final class MediaCodecUtil {
    private MediaCodecUtil() {
    }

    public static class DecoderQueryException extends Exception {
        public DecoderQueryException(Throwable cause) {
            super("Failed to query underlying media codecs", cause);
        }
    }
}
