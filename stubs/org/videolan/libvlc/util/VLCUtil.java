// Plain stand-in of LibVLC's VLCUtil (VideoLAN's media engine), not the real one.
package org.videolan.libvlc.util;

import android.content.Context;
import android.os.Build;

/** CPU checks: the stand-in has no native code, so every ABI the device reports is compatible. */
public class VLCUtil {
    public static boolean hasCompatibleCPU(Context context) {
        return Build.SUPPORTED_ABIS.length > 0;
    }
}
