// Plain stand-in of LibVLC's AndroidUtil (VideoLAN's media engine), not the real one.
package org.videolan.libvlc.util;

import android.os.Build;

/** Android version checks. */
public class AndroidUtil {
    public static final boolean isOOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    public static final boolean isMarshMallowOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    public static final boolean isLolliPopOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
}
