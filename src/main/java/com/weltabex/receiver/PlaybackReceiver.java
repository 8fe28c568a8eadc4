/*
 * On the noisy-audio broadcast, asks each player callback registered with ActivityTracker to
 * pause. Every other action is only logged.
 */
package com.weltabex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.weltabex.audio.AudioPlayerCallback;
import com.weltabex.common.logging.AppLogger;
import com.weltabex.support.ActivityTracker;
import com.weltabex.common.IntentAction;

import java.util.ArrayList;

public class PlaybackReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction(); //can be null

        AppLogger.INSTANCE.debug("appaudio", "PlaybackReceiver > onReceive > action : " + action);

        // The action is matched case-insensitively against IntentAction.NOISY.
        if (action.equalsIgnoreCase(IntentAction.NOISY)) {
            ArrayList<AudioPlayerCallback> activityList = ActivityTracker.INSTANCE.getCallbacks();

            // A null list or a null entry is skipped. An exception from one callback's pause is
            // swallowed, so the loop still reaches the remaining callbacks.
            if (activityList != null) {
                for (AudioPlayerCallback listener : activityList) {
                    if (listener != null){
                        try {
                            listener.pause();
                        } catch (Exception e){
                        }
                    }

                }
            }
        }

    }
}
