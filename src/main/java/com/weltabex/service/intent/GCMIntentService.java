package com.weltabex.service.intent;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.model.PushSystemEntry;
import com.weltabex.network.converter.EventMessageConverter;
import com.weltabex.receiver.GcmBroadcastReceiver;

/**
*
* GCM 메시지를 받아 시스템 이벤트 브로드캐스트로 변환하는 서비스
*/
public class GCMIntentService extends IntentService {
	
	public GCMIntentService(){
		super("GCMIntentService");
	}
	
	/* (non-Javadoc)
	 * @see android.app.IntentService#onHandleIntent(android.content.Intent)
	 */
	protected void onHandleIntent(Intent intent) {
		// Every path ends in the finally below, including ignored types and thrown exceptions.
		try{
			Bundle extras = intent.getExtras();
			GoogleCloudMessaging gcm  = GoogleCloudMessaging.getInstance(this);
			String messageType = gcm.getMessageType(intent);
			LogUtil.INSTANCE.info("pushgcm", "gcm > on > messageType :" +messageType);
			// An empty bundle skips all handling and goes straight to the finally.
			if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
			    /**
			     * Filter messages based on message type. Since it is likely that GCM
			     * will be extended in the future with new message types, just ignore
			     * any message types you"re not interested in, or that you don"t
			     * recognize.
			     **/
				
			    if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
			    	// ignored
			    } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
			    	// ignored
			    } else if ("gcm".equals(messageType)){
			    	// A missing "message" extra yields null, which is passed on to the converter
			    	// unchanged.
			    	String message = intent.getStringExtra("message");
			    	LogUtil.INSTANCE.info("pushgcm", "before decoding : " +message );
			    	eventConvert(message);
			    }
			}
		} catch(Exception e) {
			// Failures from conversion or broadcasting are logged and swallowed, so the wakeful
			// intent is still completed.
			LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
		} finally {
			// Always releases the wakeful start of this intent, whether or not it was handled.
			GcmBroadcastReceiver.completeWakefulIntent(intent);
		}
		
	}

	/**
	 * Event를 변환하는 부분.
	 * @param message
	 * @throws Exception
	 */
	private void eventConvert(String message) throws Exception{
		LogUtil.INSTANCE.info("pushgcm", " eventConvert > message :" + message);
		EventMessageConverter eventMessageConverter = new EventMessageConverter();
		// Converter exceptions propagate to the catch in onHandleIntent.
		PushSystemEntry baseMessage = eventMessageConverter.converter(message);
		eventConvert(baseMessage);
	}
	
	/**
	 * Push Message를 보낸다.
	 *@param  baseMessage GCM Message.
	 */
	private void eventConvert(final PushSystemEntry baseMessage) throws Exception{
		 // These extra keys must match the ones read back in
		 // ReceviedPushSystemService.handleBroadcastIntent.
		 Intent intent = new Intent("com.weltabex.intent.event.system");
		 // Android 8+ hands a manifest receiver only broadcasts meant for its app.
		 intent.setPackage(getPackageName());
		 intent.putExtra("type", baseMessage.getType());
		 intent.putExtra("title", baseMessage.getTitle());
		 intent.putExtra("description", baseMessage.getDescription());
		 intent.putExtra("target_url", baseMessage.getTargetUrl());
		 intent.putExtra("image", baseMessage.getImage());
		 intent.putExtra("data", baseMessage.getData());
		 sendBroadcast(intent);
	}
}
