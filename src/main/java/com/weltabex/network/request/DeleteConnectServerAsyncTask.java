/*
 * Asks the connector web API to remove a server from this device. The server is identified by the
 * service sequence in params[0], and the request goes through RequestApiBO with
 * KmpConnectDeleteServerConverter. A blank sequence returns null without any request, and any
 * exception is logged and also yields null.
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
import com.weltabex.network.converter.KmpConnectDeleteServerConverter;

import org.apache.commons.lang3.StringUtils;

public class DeleteConnectServerAsyncTask extends BaseAsyncTask {

	public DeleteConnectServerAsyncTask(Context context, BaseMessageListener baseMessageListener, boolean isShowPrgDialog) {
		super(context, baseMessageListener, isShowPrgDialog);
	}

	@Override
	protected ResponseEntry doInBackground(String... params) {
		ResponseEntry responseEntry = null;

		try {
			String serviceSeq = params[0];

			// isBlank covers null, empty and whitespace-only sequences.
			if (!StringUtils.isBlank(serviceSeq)) {
				// The endpoint is fixed; the sequence travels in the generated request values, not
				// in the URL.
				String url = String.format(Constants.KMP_CONNECTOR_URL + "delete_server_in_device");
				LogUtil.INSTANCE.info("devkmpconnect", "DeleteConnectServerAsyncTask" + " > url :" + url);
				responseEntry = RequestApiBO.requestApiCall(mContext, url, GenerateParams.INSTANCE.generateKmpDeleteServerValues(serviceSeq),
						new KmpConnectDeleteServerConverter());
			}
		} catch (Exception e) {
			LogUtil.INSTANCE.error(this.getClass().getSimpleName(), e);
		}
		return responseEntry;
	}
}
