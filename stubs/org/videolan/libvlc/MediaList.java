// Plain stand-in of LibVLC's MediaList (VideoLAN's media engine), not the real one.
package org.videolan.libvlc;

import java.util.ArrayList;
import java.util.List;

/** A list of media, such as the items of a play list file. */
public class MediaList {
    private final List<Media> items = new ArrayList<>();
    private boolean released;

    public MediaList(LibVLC libVLC) {
    }

    public int getCount() {
        return items.size();
    }

    public Media getMediaAt(int index) {
        return items.get(index);
    }

    public boolean isReleased() {
        return released;
    }

    public void release() {
        released = true;
    }
}
