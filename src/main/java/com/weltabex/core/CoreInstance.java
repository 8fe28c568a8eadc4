package com.weltabex.core;

import com.weltabex.GlobalApplication;

import android.content.Context;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.util.VLCUtil;

/**
 * The one LibVLC instance of the native app, made on first use with the options VLCOptions builds
 * from the preferences.
 */
public class CoreInstance {
    private static LibVLC instance;

    public static synchronized LibVLC get() {
        if (instance == null || instance.isReleased()) {
            instance = new LibVLC(GlobalApplication.getAppContext(), VLCOptions.getLibOptions());
        }
        return instance;
    }

    /** Whether this device's processor can run the engine; the player screens close when not. */
    public static boolean testCompatibleCPU(Context context) {
        return VLCUtil.hasCompatibleCPU(context);
    }

    /** Drops the instance, so the next get() makes one with the options as they are now. */
    public static synchronized void reset() {
        if (instance != null) {
            instance.release();
            instance = null;
        }
    }
}
