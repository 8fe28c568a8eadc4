// Plain stand-in of ExoPlayer r1 (Google's media player library, version 1.x, not served), not the real one.
package com.google.android.exoplayer;

/** A renderer of one kind of track; the stand-in's renderers only know their media's duration. */
public class TrackRenderer {
    private final long durationUs;

    public TrackRenderer(long durationUs) {
        this.durationUs = durationUs;
    }

    /** The duration in microseconds, or -1 when not known (a live stream). */
    public long getDurationUs() {
        return durationUs;
    }
}
