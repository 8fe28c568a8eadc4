/*
 * Listens for connectivity broadcasts and, when an active network is reported, stores its type
 * name in static fields shared by every instance; nothing is stored when no network is active.
 */
package com.weltabex.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.weltabex.GlobalApplication;

class NetworkReceiver extends BroadcastReceiver {
	private final String TAG = "NetworkReceiver";
	private Context mContext;
	private static String mPrevNet;
	private static String mCurrentNet;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context;
		String action = intent.getAction();
		GlobalApplication.showLog(TAG, action);
		// The action is matched case-insensitively; any other broadcast is only logged.
		if(ConnectivityManager.CONNECTIVITY_ACTION.equalsIgnoreCase(action)) {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			if (netInfo != null) {
				GlobalApplication.showLog(TAG, netInfo.toString());
				mCurrentNet = netInfo.getTypeName();
				// After each update both static fields hold the same type name.
				mPrevNet = mCurrentNet;
			}
		}
	}
}
