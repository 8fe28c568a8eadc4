// Plain stand-in of LibVLC's VLCVideoLayout (VideoLAN's media engine), not the real one.
package org.videolan.libvlc.util;

import android.content.Context;
import android.widget.FrameLayout;

/** The view a player draws video into when its views are attached to it. */
public class VLCVideoLayout extends FrameLayout {
    public VLCVideoLayout(Context context) {
        super(context);
    }
}
