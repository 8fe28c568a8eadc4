// Plain stand-in of LibVLC's AndroidUtil (VideoLAN's media engine), not the real one.
package org.videolan.libvlc.util;

import android.net.Uri;
import android.os.Build;

import java.io.File;

/** Android version checks; a location (a path or a URI) as a Uri. */
public class AndroidUtil {
    public static final boolean isOOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    public static final boolean isMarshMallowOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    public static final boolean isLolliPopOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    public static boolean isGingerbreadOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    public static boolean isMarshMallowOrLater() {
        return isMarshMallowOrLater;
    }

    /** A path without a scheme is a file; anything else is parsed as a URI. */
    public static Uri LocationToUri(String location) {
        if (location == null) {
            return null;
        }
        Uri uri = Uri.parse(location);
        return uri.getScheme() == null ? Uri.fromFile(new File(location)) : uri;
    }
}
