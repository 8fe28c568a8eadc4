// Plain stand-in of LibVLC's RendererItem (VideoLAN's media engine), not the real one.
package org.videolan.libvlc;

/** A cast target found by a RendererDiscoverer. */
public class RendererItem {
    public final String name;
    public final String displayName;

    public RendererItem(String name, String displayName) {
        this.name = name;
        this.displayName = displayName;
    }
}
