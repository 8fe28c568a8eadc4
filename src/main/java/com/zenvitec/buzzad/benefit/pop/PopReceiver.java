package com.zenvitec.buzzad.benefit.pop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvitec.buzzad.benefit.pop.restart.ReshowPopUseCase;

/**
 * Registered by the pop control service: when the user unlocks the screen, the pop of the unit
 * shows again (if it is enabled and may draw over other apps).
 */
public class PopReceiver extends BroadcastReceiver {
    private final Context context;

    /** The unit is the pop config's, which ReshowPopUseCase looks up itself. */
    public PopReceiver(Context context, String unitId) {
        this.context = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
            new ReshowPopUseCase().execute(this.context);
        }
    }
}
