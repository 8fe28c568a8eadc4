/*
 * Turns a received push broadcast into a PushSystemEntry and processes it off the calling thread.
 * handleBroadcastIntent reads six extras, logs them, builds the entry and starts a new thread
 * running PushEntryTask, so it returns without waiting. Any exception while reading or starting is
 * caught and logged.
 */
package com.weltabex.service;

import android.content.Intent;

import com.weltabex.model.PushSystemEntry;
import com.weltabex.common.logging.AppLogger;

public class ReceviedPushSystemService extends ActionIntentService {

	final String tag = getClass().getName();

	public ReceviedPushSystemService() {
		super("com.weltabex.service.ReceviedPushSystemService");
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void handleBroadcastIntent(Intent broadcastIntent) {

		try {
			// type is -1 when its extra is missing; missing string extras come through as null and
			// go into the entry as they are.
			final int type = broadcastIntent.getIntExtra("type", -1);
			final String title = broadcastIntent.getStringExtra("title");
			final String description = broadcastIntent.getStringExtra("description");
			final String targetUrl = broadcastIntent.getStringExtra("target_url");
			final String imageUrl = broadcastIntent.getStringExtra("image");
			final String data = broadcastIntent.getStringExtra("data");

			AppLogger.INSTANCE.debug("bluefoxgcm", "handleBroadcastIntent > " + "type : " + type + " , title :" + title + " ," + "description :" + description + " , targetUrl :"
					+ targetUrl + " ," + "image :" + imageUrl + " ," + "data :" + data);

			PushSystemEntry entry = new PushSystemEntry(type, title, description, targetUrl, imageUrl, data);
			new Thread(new PushEntryTask(this, entry)).start();
		} catch (Exception e) {
			AppLogger.INSTANCE.error(getClass().getSimpleName(), e);
		}
	}
}
