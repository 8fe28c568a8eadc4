/*
 * Handles a broadcast by logging it and opening CompatErrorActivity in a new task, with extras
 * marking a runtime error of type 1; the incoming intent's contents are never read.
 */
package com.weltabex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.weltabex.activity.CompatErrorActivity;
import com.weltabex.common.logging.AppLogger;

public class CompatErrorReceiver extends BroadcastReceiver {
    public CompatErrorReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLogger.INSTANCE.info("appcore", "CompatErrorReceiver > onReceive");
        Intent compatErrorIntent = new Intent(context, CompatErrorActivity.class);
        // A receiver's context is not an activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        compatErrorIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        compatErrorIntent.putExtra("error_type", 1);
        compatErrorIntent.putExtra("error_runtime", true);
        context.startActivity(compatErrorIntent);
    }
}
