/*
 * Builds a one-line device description from android.os.Build fields. getBuildInfo adds the
 * supported ABI list to the legacy line.
 */
package com.weltabex.settings;

import android.os.Build;

import java.util.Arrays;

/**
 * The device's build facts as one line of text.
 */
public enum SystemInfo {
    INSTANCE;

    public String getBuildInfo() {
        // Arrays.toString writes the ABIs as a bracketed, comma-separated list.
        return getBuildInfoLegacy() + " abis=" + Arrays.toString(Build.SUPPORTED_ABIS);
    }

    public String getBuildInfoLegacy() {
        return Build.MANUFACTURER + " " + Build.MODEL + " (" + Build.DEVICE + ") Android "
                + Build.VERSION.RELEASE + " API " + Build.VERSION.SDK_INT;
    }
}
