package com.weltabex.settings;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaCodecList;
import android.os.Build;
import android.util.TypedValue;

import com.weltabex.GlobalApplication;

/**
 * Screen and device facts of the native app.
 */
public class DimenUtils {

    /** A large or xlarge screen counts as a tablet. */
    public static boolean isTablet(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isTablet() {
        return isTablet(GlobalApplication.getAppContext());
    }

    public static boolean isAtLeastOreo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /** The number of codecs the device's media framework offers. */
    public static int getCodecCount() {
        return new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos().length;
    }

    /** True when one of the device's ABIs is one the player's native code is built for. */
    public static boolean isDeviceSupported() {
        for (String abi : Build.SUPPORTED_ABIS) {
            if ("armeabi-v7a".equals(abi) || "arm64-v8a".equals(abi) || "x86".equals(abi) || "x86_64".equals(abi)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEmulator() {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for");
    }

    public static int toPixels(int dp) {
        return dpToPx(dp);
    }

    public static int dpToPx(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics()));
    }
    public static int dpToPx(Context context, double dp) {
        return (int) Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** The last path segment of a location (a path or URI), decoded. */
    public static String getFileName(String location) {
        if (location == null) {
            return null;
        }
        String decoded = android.net.Uri.decode(location);
        int slash = decoded.lastIndexOf('/');
        return slash < 0 ? decoded : decoded.substring(slash + 1);
    }

    /** A location the player streams over the network (http, https, rtsp, rtmp, mms, udp ...), not a local file. */
    public static boolean isStreamUri(String location) {
        if (location == null) {
            return false;
        }
        String l = location.toLowerCase(java.util.Locale.ENGLISH);
        return l.startsWith("http://") || l.startsWith("https://") || l.startsWith("rtsp://")
                || l.startsWith("rtmp://") || l.startsWith("mms://") || l.startsWith("mmsh://")
                || l.startsWith("udp://") || l.startsWith("rtp://");
    }

    /** A location that names nothing to play: blank, or a scheme with no path. */
    public static boolean isExcluded(String location) {
        if (location == null || location.trim().isEmpty()) {
            return true;
        }
        android.net.Uri uri = android.net.Uri.parse(location);
        return uri.getScheme() != null && android.text.TextUtils.isEmpty(uri.getPath())
                && android.text.TextUtils.isEmpty(uri.getHost());
    }
}
