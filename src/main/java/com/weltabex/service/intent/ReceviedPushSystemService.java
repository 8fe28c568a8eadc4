/*
 * Turns one unwrapped push broadcast into a PushSystemEntry built from its type, title,
 * description, target URL, image and data extras, then starts a new thread. That thread wraps the
 * entry in a ReceivedEventSystemMessage and a ReceivedEventCommand and runs it through a
 * MessageInvoker. The base class holds LightedGreenRoom only while handleBroadcastIntent runs,
 * which ends once the thread is started.
 */
package com.weltabex.service.intent;

import android.content.Intent;

import com.weltabex.command.ReceivedEventCommand;
import com.weltabex.command.event.ReceivedEvent;
import com.weltabex.command.event.ReceivedEventSystemMessage;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.message.MessageInvoker;
import com.weltabex.model.PushSystemEntry;

/**
 * 시스템으로부터 받은 Push 브로드캐스트를 처리하는 서비스
 */
public class ReceviedPushSystemService extends LongRunningBroadcastService {
	//Tag 문자열
	private final String TAG = getClass().getName();		
	
	public ReceviedPushSystemService() {
		super("com.weltabex.service.intent.ReceviedPushSystemService");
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
	protected void handleBroadcastIntent(Intent origIntent){
		try{
			// 0. get extra info. from the original intent.
			int type = origIntent.getIntExtra("type",-1);
			// A missing type extra was read as -1 above; missing string extras come back as null
			// and are passed on unchanged.
			String title = origIntent.getStringExtra("title");
			String description = origIntent.getStringExtra("description");
			String targetUrl = origIntent.getStringExtra("target_url");
			String image = origIntent.getStringExtra("image");
			String data = origIntent.getStringExtra("data");
			LogUtil.INSTANCE.info("pushgcm", "handleBroadcastIntent > type : "+type+" , title :"+title+" ,description :"+description+" , targetUrl :"+targetUrl+" ,image :"+image+" ,data :"+data);
			// 1. put it into a data class for orderly package
			PushSystemEntry pushEntry = new PushSystemEntry(type, title, description, targetUrl, image, data);
			// 2. start the processing in a new thread
			Thread thread = new Thread(new ReceivedSystemMessageRunnable( pushEntry ));
			// handleBroadcastIntent returns right after start, so the base class calls s_leave
			// while this thread may still be running.
			thread.start();
		}catch(Exception e){
			// A null origIntent also lands here: the exception is logged and swallowed.
			LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
		}
	}

	/**
	* 메시지 처리한 것을 사용자, 즉 화면에 띄우기 위한 스레드
	*/
	class ReceivedSystemMessageRunnable implements Runnable {
		
		private PushSystemEntry pushSystemEntry = null;

		public ReceivedSystemMessageRunnable( PushSystemEntry pushSystemEntry ){
			this.pushSystemEntry = pushSystemEntry;
		}
		
		@Override
		public void run() {
			try{
				if(pushSystemEntry != null ){
					
					//GCM에서 구분하기 위한 Type
					int pushType = pushSystemEntry.getType();
					// TAG is the outer class's full name, unlike the simple-name tags used in the
					// catch blocks.
					LogUtil.INSTANCE.info(TAG, "pushType : "+pushType);
					
						MessageInvoker invoker = new MessageInvoker();
						ReceivedEvent messageWapper = new ReceivedEventSystemMessage(ReceviedPushSystemService.this ,pushSystemEntry);
						
						ReceivedEventCommand receivedCommand = new ReceivedEventCommand(messageWapper);
						invoker.setCommand(receivedCommand);
						invoker.execute();
						
				}
			} catch ( Exception e ){
                // getClass() here is the runnable's class, so the log tag is
                // ReceivedSystemMessageRunnable.
                LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
			}
		}
	}
}
