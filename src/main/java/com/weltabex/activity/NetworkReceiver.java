package com.weltabex.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.weltabex.GlobalApplication;

/**
 * Tracks the active network type in static fields, so the values are shared by every receiver
 * instance.
 */
class NetworkReceiver extends BroadcastReceiver {
	private final String TAG = "NetworkReceiver";
	private Context mContext;
	private static String mPrevNet;
	private static String mCurrentNet;
	
	@Override
	public void onReceive(Context a_context, Intent a_intent) {
		mContext = a_context;
		String lAction = a_intent.getAction();
		GlobalApplication.showLog(TAG, lAction);
		if(ConnectivityManager.CONNECTIVITY_ACTION.equalsIgnoreCase(lAction)) {
			ConnectivityManager cm = (ConnectivityManager) a_context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			// getActiveNetworkInfo returns null when no network is active; both fields then keep
			// their previous values.
			if (netInfo != null) {
				GlobalApplication.showLog(TAG, netInfo.toString());
				mCurrentNet = netInfo.getTypeName();
				// After each non-null update both statics hold the same type name.
				mPrevNet = mCurrentNet;
			}
		}
	}
}
