// Plain stand-in of the old media engine's (org.beltalio.mmengine, a LibVLC build) device checks, not the real one.
package org.beltalio.mmengine;

import android.content.Context;
import android.os.Build;

/** Device checks: the stand-in engine has no native code, so every processor suits it. */
public class LibVlcUtil {
    private static String errorMsg;

    public static boolean isICSOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static boolean hasCompatibleCPU(Context context) {
        errorMsg = null;
        return true;
    }

    /** Why the last hasCompatibleCPU call failed; null when it did not. */
    public static String getErrorMsg() {
        return errorMsg;
    }
}
