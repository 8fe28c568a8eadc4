package com.weltabex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.weltabex.common.logging.AppLogger;
import com.weltabex.service.intent.LightedGreenRoom;

/**
 * Hands a received broadcast on to the app's service declared for the same action, wrapped in the
 * "original_intent" extra, so that the work runs in the service and not in onReceive.
 */
public class BaseReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        LightedGreenRoom.setup(context);
        Intent service = new Intent(intent.getAction());
        service.setPackage(context.getPackageName());
        service.putExtra("original_intent", intent);
        if (context.startService(service) == null) {
            AppLogger.INSTANCE.debug("BaseReceiver", "no service for " + intent.getAction());
        }
    }
}
