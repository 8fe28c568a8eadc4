// Plain stand-in for the NASWall offerwall SDK (closed ad SDK, not served): init keeps the test-mode flag;
// open shows its offerwall screen for the user once initialized (no ad server behind it).
package com.nextapps.naswall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NASWall {
    private static boolean initialized;
    private static boolean testMode;

    public static void init(Context context, boolean isTestMode) {
        initialized = true;
        testMode = isTestMode;
    }

    public static void open(Activity activity, String userId) {
        if (!initialized) {
            Log.w("NASWall", "open before init");
            return;
        }
        activity.startActivity(new Intent(activity, NASWallActivity.class)
                .putExtra("userId", userId).putExtra("testMode", testMode));
    }
}
