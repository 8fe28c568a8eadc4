/*
 * Reads device_sq from a success response into a ConnectInfoEntry; any other code goes to
 * converterResult, whose ResponseEntry is returned instead.
 */
package com.weltabex.network.converter;

import com.weltabex.common.ResponseCode;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.model.BaseMessage;
import com.weltabex.model.ConnectInfoEntry;
import com.weltabex.model.ResponseEntry;

import org.json.JSONObject;

public class KmpConnectInsertDeviceConverter extends BaseConverter {

	private final String DEVICE_SQ = "device_sq";

	@Override
	public BaseMessage converter(ResponseEntry responseResultEntry) throws Exception {
		ConnectInfoEntry connectInfoEntry = new ConnectInfoEntry();
		BaseMessage baseMessage = connectInfoEntry;
		try {
			int resultCode = responseResultEntry.getResultCode();
			if (resultCode != ResponseCode.SUCCESS_CODE) {
				baseMessage = super.converterResult(responseResultEntry);
			} else {
				String resultContents = responseResultEntry.getResultContents();
				// A body that is not a JSON object throws here and the catch returns the
				// ConnectInfoEntry with no device sequence set; a missing device_sq gives the
				// empty string.
				JSONObject jsonObject = new JSONObject(resultContents);

				String deviceSeq = convertString(jsonObject, DEVICE_SQ);

				connectInfoEntry.setDeviceSeq(deviceSeq);
			}

		} catch (Exception e) {
			LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
		}

		return baseMessage;
	}
}
