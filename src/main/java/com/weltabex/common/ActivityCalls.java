package com.weltabex.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.weltabex.activity.AudioListActivity;
import com.weltabex.activity.CloudPagerActivity;
import com.weltabex.activity.InfomationActivity;
import com.weltabex.activity.MainPagerActivity;
import com.weltabex.activity.MediaPickerActivity;
import com.weltabex.activity.SettingActivity;
import com.weltabex.logs.print.LogUtil;

/**
 * Static helpers that start the app's screens from the Context they are given.
 */
public class ActivityCalls {

	/**
	 * log tag
	 */
	private static final String TAG = "ActivityCalls";

	/**
	 * 로컬 모드
	 * 메인 미디어 목록을 출력하는 Activity호출
	 * @param context
	 */
	public static void callMainMediaListActivity(Context context) {
		// Only this launcher catches and logs a failed start; the others let any startActivity
		// exception reach the caller.
		try {
			Intent intent = new Intent(context, MainPagerActivity.class);
			// CLEAR_TOP with SINGLE_TOP reuses a running MainPagerActivity and finishes the
			// activities above it, so no second copy is stacked.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.startActivity(intent);
		} catch (Exception e) {
			LogUtil.INSTANCE.error(TAG, e);
		}
	}
	
	
	/**
	 * 클라우드 화면 호출
	 * @param context
	 */
	public static void callActivityCloud(Context context) {
	    Intent intent = new Intent(context, CloudPagerActivity.class);
	    context.startActivity(intent);
	}
	
	
	/**
	 * pathLinkType is passed to AudioListActivity as the "audio_link_type" extra.
	 */
	public static void callActivityAudio(Context context, String pathLinkType) {
		Intent intent = new Intent(context, AudioListActivity.class);
		intent.putExtra("audio_link_type", pathLinkType);
		// NEW_TASK lets this start work from a non-Activity Context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	
	/**
	 * The media picker (the file transfer screen picks the files to send there).
	 */
	public static void callMediaPicker(Context context) {
		Intent intent = new Intent(context, MediaPickerActivity.class);
		context.startActivity(intent);
	}


	/**
	 * 설정 화면 호출
	 * 설정 화면을 출력해주는 Activity호출
	 * @param context
	 */
	public static void callActivitySetting(Context context) {
		Intent intent = new Intent(context, SettingActivity.class);
		context.startActivity(intent);
	}
	 
	
	/**
	 * 정보 화면 호출
	 * KMP 정보 화면을 출력해주는 Activity호출
	 * @param context
	 */
	public static void callActivityKmpInfo(Context context) {
		Intent intent = new Intent(context, InfomationActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * 마켓의 앱 상세 화면 보여주기
	 * @param context
	 */
	public static void callActivityDialogMarketFree(Context context) {
		// A null context is ignored. If no installed app handles the market: URI, startActivity
		// throws ActivityNotFoundException.
		if (context != null) { 
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName() ));
				context.startActivity(intent);
		}
	}
	

}
