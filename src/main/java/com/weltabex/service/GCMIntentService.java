/*
 * Receives Google Cloud Messaging pushes, decodes their text payload and rebroadcasts it as a
 * system-event Intent. onHandleIntent runs on the IntentService worker thread, checks the message
 * type, and for regular messages passes the "message" extra to convertEvent, which decodes it with
 * PushMessageDecoder and hands the entry to broadcastEvent. The finally block calls
 * GcmBroadcastReceiver.completeWakefulIntent whether handling succeeds or throws.
 */
package com.weltabex.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.weltabex.common.logging.AppLogger;
import com.weltabex.push.PushMessageDecoder;
import com.weltabex.model.PushSystemEntry;
import com.weltabex.receiver.GcmBroadcastReceiver;

public class GCMIntentService extends android.app.IntentService {

	public GCMIntentService() {
		super("GCMIntentService");
	}

	private void broadcastEvent(PushSystemEntry systemEntry) {
		// Receivers must listen for this action; each decoded field is copied into an extra under
		// a fixed key.
		Intent video_intent = new Intent("com.weltabex.intent.event.system");
		video_intent.putExtra("type", systemEntry.getType());
		video_intent.putExtra("title", systemEntry.getTitle());
		video_intent.putExtra("description", systemEntry.getDescription());
		video_intent.putExtra("target_url", systemEntry.getTargetUrl());
		video_intent.putExtra("image", systemEntry.getImage());
		video_intent.putExtra("data", systemEntry.getData());
		sendBroadcast(video_intent);
	}

	private void convertEvent(String message) {
		AppLogger.INSTANCE.debug("pushlog"," eventConvert > message :" + message);
		PushMessageDecoder decoder = new PushMessageDecoder();
		PushSystemEntry systemEntry = decoder.decode(message);
		broadcastEvent(systemEntry);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			Bundle extras = intent.getExtras();
			GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
			String messageType = gcm.getMessageType(intent);

			AppLogger.INSTANCE.debug("pushlog","gcm > on > messageType :" + messageType);

			// A null extras bundle throws here and is handled by the catch block below.
			if (!extras.isEmpty()) {
				// Send-error and deleted-message notices are matched but do nothing; only regular
				// messages reach the decoder.
				if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
				} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
				} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
					String message = intent.getStringExtra("message");
					AppLogger.INSTANCE.debug("pushlog", "before decoding : " + message);
					convertEvent(message);
				}
			}
		} catch (Exception e) {
			// Any failure, decoding included, is logged and swallowed so the finally block still
			// runs.
			AppLogger.INSTANCE.error(getClass().getSimpleName(), e);
		} finally {
			GcmBroadcastReceiver.completeWakefulIntent(intent);
		}
	}
}
