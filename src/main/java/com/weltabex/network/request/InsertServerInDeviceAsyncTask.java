/*
 * Links a server to this device through the connector web API's insert_server_in_device endpoint.
 * params[0] to params[2] are the device nickname, service ID and service password, which
 * GenerateParams turns into the request values. KmpConnectInsertServerInDeviceConverter parses the
 * reply. Fewer than three params, or any other exception, is logged and yields null.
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
import com.weltabex.network.converter.KmpConnectInsertServerInDeviceConverter;

public class InsertServerInDeviceAsyncTask extends BaseAsyncTask {

	public InsertServerInDeviceAsyncTask(Context context, BaseMessageListener baseMessageListener, boolean isShowPrgDialog) {
		super(context, baseMessageListener, isShowPrgDialog);
	}

	@Override
	protected ResponseEntry doInBackground(String... params) {
		ResponseEntry responseEntry = null;

		try {
			String deviceNickName = params[0];
			String serviceId = params[1];
			String servicePassword = params[2];
			
			String url = String.format(Constants.KMP_CONNECTOR_URL + "insert_server_in_device");
			// The values logged under the labels deviceSeq and pinNumber are the nickname and the
			// service ID; the password is not logged.
			LogUtil.INSTANCE.info("devkmpconnect", "InsertServerInDeviceAsyncTask" + " > url :" + url + " , deviceSeq : " + deviceNickName + " , pinNumber : " + serviceId);
			responseEntry = RequestApiBO.requestApiCall(mContext, url, GenerateParams.INSTANCE.generateKmpInsertServiceInDevicetValues(deviceNickName, serviceId, servicePassword), new KmpConnectInsertServerInDeviceConverter());	
		} catch (Exception e) {
			LogUtil.INSTANCE.error(this.getClass().getSimpleName(), e);
		}
		return responseEntry;

	}
}
