// Plain stand-in of the old media engine's (org.beltalio.mmengine, a LibVLC build) playlist item, not the real one.
package org.beltalio.mmengine;

/** One item of the engine's play list: the media, with its stored position and speed. */
public class MediaWrapper {
    private final Media media;
    private long time;
    private float sync;

    public MediaWrapper(Media media) {
        this.media = media;
    }

    /** An item known by its stored position and speed only (as the app's media database keeps them). */
    public MediaWrapper(long time, float sync) {
        this.media = null;
        this.time = time;
        this.sync = sync;
    }

    Media getMedia() {
        return media;
    }

    public long getTime() {
        return time;
    }

    /** The stored playback speed; 0 when none is stored. */
    public float getSync() {
        return sync;
    }
}
