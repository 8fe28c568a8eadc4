/*
 * Makes sure the device has a Google Cloud Messaging registration id, then reports it to the push
 * server. The id is read from the default SharedPreferences. When it is blank, a new one is
 * requested from GCM with the app's sender id and stored with the app version code. The id is then
 * sent with app, device and language parameters, and the response is only logged. doInBackground
 * returns a status message, or null if an exception came before one was built.
 */
package com.weltabex.asynctask;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.weltabex.AppConfig;
import com.weltabex.GlobalApplication;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.model.ResponseEntry;
import com.weltabex.network.Constants;
import com.weltabex.network.NetworkThread;
import com.weltabex.network.RequestRegisterUserInfo;

import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class GCMRegisterIdTask extends AsyncTask<Void, Void, String> {

	private final String TAG = "GCMRegisterIdTask";

	private Context mContext = null;

	private GoogleCloudMessaging mGoogleCloudMessaging;

	private String mStrGoogleCloudMessageRegisterId = "";

	private SharedPreferences sharedPrefs = null;

	/**
	 * Preferences are fetched once here; storeRegistrationId fetches its own instance for the
	 * context it is given.
	 */
	public GCMRegisterIdTask(Context context) {
		this.mContext = context;
		this.sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	@Override
	protected String doInBackground(Void... params) {

		String message = null;

		try {

			if (mGoogleCloudMessaging == null) {
				mGoogleCloudMessaging = GoogleCloudMessaging.getInstance(mContext);
			}

			// This key must match the one storeRegistrationId writes.
			String googleColudMessageRegisterId = sharedPrefs.getString("registration_id", "");
			LogUtil.INSTANCE.info("birdganggcm", "googleColudMessageRegisterId : " + googleColudMessageRegisterId);

			if (StringUtils.isNotBlank(googleColudMessageRegisterId)) {
				message = "local registration ID =" + googleColudMessageRegisterId;
			} else {
				// GoogleCloudMessaging 서버로 registration 요청. 서버로부터 registration ID를 받는다.
				googleColudMessageRegisterId = mGoogleCloudMessaging.register(GlobalApplication.getGooleCloudMessageSendId());
				message = "device registered, registration ID =" + googleColudMessageRegisterId;
				storeRegistrationId(mContext, googleColudMessageRegisterId);
			}
			
			LogUtil.INSTANCE.info("birdganggcm", "message : " + message);

			// 받은 registration ID를 APP서버로 전달.
			RequestRegisterUserInfo request = new RequestRegisterUserInfo(Constants.PUSH_SERVER + "push/setAppInfo?");
			request.addParam("app_id", AppConfig.PUAH_APP_ID);
			request.addParam("token_id", googleColudMessageRegisterId);
			// The same unique id is sent as both user id and device id.
			request.addParam("userid", GlobalApplication.getUniqueID(mContext));
			request.addParam("device_id", GlobalApplication.getUniqueID(mContext));
			request.addParam("device_type", "ANDROID");
			request.addParam("language", GlobalApplication.getCountryCode());

			LogUtil.INSTANCE.info("birdganggcm", "request.getURL() : " + request.getURL() + " , content : " + request.getContent());

			request.execute(new NetworkThread.ICallback() {

				@Override
				public void onResult(NetworkThread.Result result) {

					try {

						Map<String, Object> data = result.getData();

						// Only a non-empty response is logged, one line per key; a null or empty
						// map is ignored.
						if (data != null && data.size() > 0) {

							LogUtil.INSTANCE.info("birdganguserinfo", "data size : " + data.size());

							Iterator<String> iterator = data.keySet().iterator();

							while (iterator.hasNext()) {
								final String key = iterator.next();
								final String title = String.format("키 : %s, 값 : %s", key, data.get(key));
								LogUtil.INSTANCE.info("birdganguserinfo", "RequestRegisterUserInfo : " + title);
							}

							GlobalApplication.runOnUiThread(new Runnable() {
								@Override
								public void run() {

								}
							});

						}

					} catch (Exception e) {
						LogUtil.INSTANCE.error(TAG, e);
					}

				}

				@Override
				public void onPrepare() {
				}

				@Override
				public void onProgress(int progress) {
				}

				@Override
				public void onResultForObject(ResponseEntry result) {
				}

			});

		} catch (Exception e) {
			LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
		}

		return message;
	}

	/**
	 * Stores the registration ID and the app versionCode in the application's
	 * {@code SharedPreferences}.
	 *
	 * @param context application's context.
	 * @param regId registration ID
	 */
	public void storeRegistrationId(Context context, String regId) throws Exception {

		// A blank id is not stored, so the next run requests registration again. doInBackground
		// still sends the blank id to the server.
		if (StringUtils.isBlank(regId)) {
			return;
		}

		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		int appVersion = GlobalApplication.getApplicationVersionCode();
		LogUtil.INSTANCE.info("birdganggcm", "appVersion : " + appVersion + " , registerId : " + regId);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("application_version", appVersion);
		editor.putString("registration_id", regId);
		// commit writes synchronously; when called from doInBackground it runs on the worker
		// thread.
		editor.commit();

	}

}
