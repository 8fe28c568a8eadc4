package com.weltabex.common;

import android.content.Context;
import android.os.Build;

import com.weltabex.settings.DimenUtils;
import com.weltabex.utils.AndroidDevicesUtil;
import com.weltabex.utils.CodecUtil;
import com.weltabex.utils.FileUtil;
import com.weltabex.utils.NetworkStateUtil;

import org.beltalio.mmengine.LibVlcException;
import org.beltalio.mmengine.MMEngine;

/**
 * The old media engine as the native app's popup player and old main screen reach it, and the
 * checks and helpers they use (each over the tree's own).
 */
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

    /** Makes the engine when it is not made yet (the old main screen's start). */
    public static void initLibVlc() throws LibVlcException {
        MMEngine.getInstance();
    }

    /** One of AndroidDevicesUtil's DEVICE_SUPPORT_* codes. */
    public static int getCodecSupport() {
        return AndroidDevicesUtil.getDeviceSupportCodec();
    }

    /** Makes the app's folders with the subtitle font's (FileUtil keeps the font's path and name). */
    public static void initSubtitleEnvironment() {
        try {
            FileUtil.INSTANCE.makeBaseDirectory();
        } catch (Exception e) {
            com.weltabex.common.logging.AppLogger.INSTANCE.error("AppUtils", e);
        }
    }

    public static int dpToPx(Context context, double dp) {
        return DimenUtils.dpToPx(context, dp);
    }

    /** The closing dialog offers the store's review page: only with a network. */
    public static boolean canShowCloseDialog(Context context) {
        return NetworkStateUtil.INSTANCE.isNetworkAvailable();
    }
}
