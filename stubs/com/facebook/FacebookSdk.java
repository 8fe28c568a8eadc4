// Stand-in for the Facebook SDK's FacebookSdk (closed SDK, not served): remembers the context it was initialised with.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context;
    }
}
