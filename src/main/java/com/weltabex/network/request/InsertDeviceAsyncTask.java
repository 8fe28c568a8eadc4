/*
 * Registers this device with the connector web API's insert_device endpoint. The request values
 * come from GenerateParams and take no task arguments, so params is ignored.
 * KmpConnectInsertDeviceConverter parses the reply, and any exception is logged and returns null.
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
import com.weltabex.network.converter.KmpConnectInsertDeviceConverter;

public class InsertDeviceAsyncTask extends BaseAsyncTask {

	public InsertDeviceAsyncTask(Context context, BaseMessageListener baseMessageListener, boolean isShowPrgDialog) {
		super(context, baseMessageListener, isShowPrgDialog);
	}

	@Override
	protected ResponseEntry doInBackground(String... params) {
		ResponseEntry responseEntry = null;

		try {
			String url = String.format(Constants.KMP_CONNECTOR_URL + "insert_device");
			LogUtil.INSTANCE.info("url", "InsertDeviceAsyncTask" + " > url :" + url);
			responseEntry = RequestApiBO.requestApiCall(mContext, url, GenerateParams.INSTANCE.generateKmpInsertDevicetValues(), new KmpConnectInsertDeviceConverter());
		} catch (Exception e) {
			LogUtil.INSTANCE.error(this.getClass().getSimpleName(), e);
		}
		return responseEntry;
	}
}
