/*
 * Broadcast receiver whose onReceive only passes each broadcast to BaseReceiver's handling, adding
 * no behavior.
 */
package com.weltabex.receiver;

import android.content.Context;
import android.content.Intent;

public class SendBigLogRunningReceiver extends BaseReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }
}
