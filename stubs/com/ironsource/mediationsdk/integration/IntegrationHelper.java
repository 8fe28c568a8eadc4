// Plain stand-in for the ironSource mediation SDK (closed ad SDK, not served): the integration check, which logs.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

public class IntegrationHelper {
    public static void validateIntegration(Activity activity) {
        Log.i("IntegrationHelper", "Verifying integration: no adapters (stand-in)");
    }
}
