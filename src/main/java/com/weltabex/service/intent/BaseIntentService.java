package com.weltabex.service.intent;

import android.app.IntentService;
import android.content.Intent;

/**
 * IntentService for the work a BaseReceiver hands on: the received broadcast travels in the
 * "original_intent" extra and handleIntent gets it (or the start intent itself when started
 * directly).
 */
public abstract class BaseIntentService extends IntentService {

    public BaseIntentService(String name) {
        super(name);
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Intent original = intent.getParcelableExtra("original_intent");
        handleIntent(original != null ? original : intent);
    }

    protected abstract void handleIntent(Intent intent);
}
