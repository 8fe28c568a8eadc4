// Plain stand-in of ExoPlayer r1 (Google's media player library, version 1.x, not served), not the real one.
package com.google.android.exoplayer.audio;

/** What the audio output can pass through: the stand-in's output takes PCM only. */
public final class AudioCapabilities {
    public static final AudioCapabilities DEFAULT = new AudioCapabilities();
}
