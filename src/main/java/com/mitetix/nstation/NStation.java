/*
 * Holds one process-wide NStation whose methods write keys into the "NStationSDK" shared
 * preferences. init must run first: it opens the preferences and stores the two integer keys and
 * the user id. Every setter writes through sp, so calling one before init throws a
 * NullPointerException. Writes use apply, so they land in memory at once and reach disk later.
 */
package com.mitetix.nstation;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK entry point. init keeps the keys and the user, and the setters keep the display options, in
 * the "NStationSDK" preferences that the offerwall screens read.
 */
public class NStation {
    /**
     * These are values meant for setBenefitsType, which stores any int it is given.
     */
    public static final int TYPE_BENEFITS_DISPLAY_POPUP = 0;
    public static final int TYPE_BENEFITS_DISPLAY_LIST_TOP = 1;

    private static final NStation instance = new NStation();
    private SharedPreferences sp;

    public static NStation getInstance() {
        return instance;
    }

    public void init(Context context, int mkey, int mckey, String userId) {
        sp = context.getApplicationContext().getSharedPreferences("NStationSDK", Context.MODE_PRIVATE);
        sp.edit().putInt("PREFER_MKEY", mkey).putInt("PREFER_MCKEY", mckey).putString("PREFER_USER_ID", userId).apply();
    }

    public void setListType(int type) {
        sp.edit().putInt("PREFER_LIST_TYPE", type).apply();
    }

    public void setBenefitsType(int type) {
        sp.edit().putInt("PREFER_BENEFITS_DISPLAY_TYPE", type).apply();
    }

    public void setPrivacyPopup(boolean show) {
        sp.edit().putBoolean("PREFER_PRIVACY_POPUP", show).apply();
    }

    public void setSystemRadioDialog(boolean system) {
        sp.edit().putBoolean("PREFER_SYSTEM_DIALOG", system).apply();
    }

    public void setFooterVisibility(boolean visible) {
        sp.edit().putBoolean("PREFER_FOOTER_VISIBILITY", visible).apply();
    }
}
