// Plain stand-in for the Fyber SDK (closed ad SDK, not served): the user's GDPR consent.
package com.fyber.user;

import android.content.Context;

public class User {
    private static Boolean gdprConsent;

    public static void setGdprConsent(boolean consent, Context context) {
        gdprConsent = consent;
    }
}
