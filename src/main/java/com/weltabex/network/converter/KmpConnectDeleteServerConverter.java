/*
 * Reads result_msg from a success response into a ConnectServerResponseEntry; any other code goes
 * to converterResultForString, whose ResponseEntry is returned instead. A body that fails to parse
 * as JSON is logged and the entry is returned with no message set.
 */
package com.weltabex.network.converter;

import com.weltabex.common.ResponseCode;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.model.BaseMessage;
import com.weltabex.model.ConnectServerResponseEntry;
import com.weltabex.model.ResponseEntry;

import org.json.JSONObject;

public class KmpConnectDeleteServerConverter extends BaseConverter {

	/**
	 * Shadows the base TAG so this converter's logs carry its own name.
	 */
	private final String TAG = KmpConnectDeleteServerConverter.class.getSimpleName();

	@Override
	public BaseMessage converter(ResponseEntry responseResultEntry) throws Exception {
		ConnectServerResponseEntry connectServerResponseEntry = new ConnectServerResponseEntry();
		BaseMessage baseMessage = connectServerResponseEntry;
		try {
			int resultCode = responseResultEntry.getResultCode();
			if (resultCode != ResponseCode.SUCCESS_CODE) {
				baseMessage = super.converterResultForString(responseResultEntry);
			} else {

				String resultContents = responseResultEntry.getResultContents();
				LogUtil.INSTANCE.info("tracerkmpconnect", TAG + " > resultContents : " + resultContents);

				JSONObject jsonObject = new JSONObject(resultContents);

				// An absent result_msg gives the empty string.
				String resultMessage = convertString(jsonObject, RESULT_MESSAGE);
				connectServerResponseEntry.setMessage(resultMessage);
				LogUtil.INSTANCE.info("tracerkmpconnect", TAG + " >  resultMessage : " + resultMessage);
			}

		} catch (Exception e) {
			LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
		}

		return baseMessage;
	}
}
