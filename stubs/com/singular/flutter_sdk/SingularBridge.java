// Plain stand-in for the Singular Flutter SDK's bridge (a closed attribution SDK, not served). It keeps
// the intent it is handed, where the real SDK would read its deep link.
package com.singular.flutter_sdk;

import android.content.Intent;

public class SingularBridge {
    private static Intent lastIntent;

    public static void onNewIntent(Intent intent) {
        lastIntent = intent;
    }

    public static Intent getLastIntent() {
        return lastIntent;
    }
}
