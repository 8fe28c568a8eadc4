/*
 * Fetches the list of app servers registered for a PIN from the connector web API. RequestApiBO
 * makes the call and KmpConnectListServerConverter turns the reply into the result. A random v
 * query value is appended so repeated requests use differing URLs. Any exception, including a
 * missing PIN, is logged and null is returned.
 */
package com.weltabex.network.request;

import android.content.Context;

import com.weltabex.asynctask.BaseAsyncTask;
import com.weltabex.common.BaseMessageListener;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.model.ResponseEntry;
import com.weltabex.network.Constants;
import com.weltabex.network.GenerateParams;
import com.weltabex.network.RequestApiBO;
import com.weltabex.network.converter.KmpConnectListServerConverter;

import java.util.Random;

public class ConnectListServerTask extends BaseAsyncTask {

	private final String TAG = "ConnectListServerTask";

	/**
	 * Holds the constructor's context and is the value passed to RequestApiBO below.
	 */
	private Context mContext = null;

	public ConnectListServerTask(Context context, BaseMessageListener baseMessageListener, boolean isShowPrgDialog) {
		super(context, baseMessageListener, isShowPrgDialog);

		mContext = context;
	}

	@Override
	protected ResponseEntry doInBackground(String... params) {
		// Stays null when an exception occurs before the request completes.
		ResponseEntry responseEntry = null;
		try {
			String pinNumber = params[0];
			Random r = new Random();
			// nextInt(99999) yields a value from 0 to 99998.
			int nRand = r.nextInt(99999);
			String url = String.format(Constants.KMP_CONNECTOR_URL + "get_app_server_list/" + pinNumber + "?v=" + String.valueOf(nRand));
			LogUtil.INSTANCE.info("devkmpconnect", TAG + " > KmpListServerAsyncTask > url :" + url);
			responseEntry = RequestApiBO.requestApiCall(mContext, url, GenerateParams.INSTANCE.generateKmpListServerValues(), new KmpConnectListServerConverter());
		} catch (Exception e) {
			LogUtil.INSTANCE.error(this.getClass().getSimpleName(), e);
		}
		return responseEntry;
	}
}
