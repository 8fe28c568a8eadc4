package com.weltabex.core;

import com.weltabex.GlobalApplication;

import org.videolan.libvlc.LibVLC;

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
}
