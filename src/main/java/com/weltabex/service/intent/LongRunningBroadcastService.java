package com.weltabex.service.intent;

import android.app.IntentService;
import android.content.Intent;

/**
 * @class public class LongRunningBroadcastService extends IntentService
 * @brief IntentService that holds the LightedGreenRoom while a wrapped broadcast intent is handled.
 */
public abstract class LongRunningBroadcastService extends IntentService {

	public LongRunningBroadcastService(String name) {
		super( name );
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LightedGreenRoom.setup( getApplicationContext() );
		LightedGreenRoom.s_registerClient();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Calls onStart so IntentService still queues the intent, but returns START_NOT_STICKY
		// instead of the default result.
		super.onStart( intent, startId );
		// Each start enters once and the matching s_leave runs in onHandleIntent's finally, so the
		// two stay paired even if the handler throws.
		LightedGreenRoom.s_enter();
		return START_NOT_STICKY;
	}

	@Override
	protected final void onHandleIntent(Intent intent) {
		try {
			if(intent != null){
				// pass the wrapped original intent on to the subclass
				Intent original_intent = intent.getParcelableExtra( "original_intent" );
				handleBroadcastIntent( original_intent );
			}
		}
		finally{
			LightedGreenRoom.s_leave();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LightedGreenRoom.s_unRegisterClient();
	}

	protected abstract void handleBroadcastIntent(Intent intent);

}
