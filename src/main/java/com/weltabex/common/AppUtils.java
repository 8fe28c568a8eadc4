package com.weltabex.common;

import android.os.Build;

import com.weltabex.utils.CodecUtil;

import org.beltalio.mmengine.LibVlcException;
import org.beltalio.mmengine.MMEngine;

/** The old media engine as the native app's popup player reaches it, and the checks it makes. */
public class AppUtils {

    /** The one engine instance; LibVlcException when it can't be made. */
    public static MMEngine getEngine() throws LibVlcException {
        return MMEngine.getInstance();
    }

    /** Whether a surface can take YV12 frames (Android 2.3 and later). */
    public static boolean isYv12Supported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /** Whether a file of this size is the external codec library. */
    public static boolean isValidCodecSize(long size) {
        return CodecUtil.INSTANCE.isExistExternalCodec(size);
    }
}
