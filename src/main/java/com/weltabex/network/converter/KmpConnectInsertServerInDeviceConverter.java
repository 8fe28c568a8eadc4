/*
 * Reads server_sq and result_msg from a success response into a ConnectServerResponseEntry. Any
 * other code goes to converterResultForString, whose ResponseEntry is returned instead.
 */
package com.weltabex.network.converter;

import com.weltabex.common.ResponseCode;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.model.BaseMessage;
import com.weltabex.model.ConnectServerResponseEntry;
import com.weltabex.model.ResponseEntry;

import org.json.JSONObject;

public class KmpConnectInsertServerInDeviceConverter extends BaseConverter {

	private final String SERVER_SQ = "server_sq";

	@Override
	public BaseMessage converter(ResponseEntry responseResultEntry) throws Exception {
		ConnectServerResponseEntry connectServerResponseEntry = new ConnectServerResponseEntry();
		BaseMessage baseMessage = connectServerResponseEntry;
		try {
			int resultCode = responseResultEntry.getResultCode();
			if (resultCode != ResponseCode.SUCCESS_CODE) {
				// converterResultForString keeps the raw body as contents and sets the code to
				// ResponseCode.SUCCESS_CODE when that body is non-blank.
				baseMessage = super.converterResultForString(responseResultEntry);
			} else {

				String resultContents = responseResultEntry.getResultContents();
				LogUtil.INSTANCE.info("tracerkmpconnect", "KmpConnectInsertServerInDeviceConverter > resultContents : " + resultContents);

				// Parse failures are logged by the catch, leaving both fields unset on the
				// returned entry; absent keys give empty strings.
				JSONObject jsonObject = new JSONObject(resultContents);

				String serverSq = convertString(jsonObject, SERVER_SQ);
				String resultMessage = convertString(jsonObject, RESULT_MESSAGE);

				connectServerResponseEntry.setServerSq(serverSq);
				connectServerResponseEntry.setMessage(resultMessage);
				LogUtil.INSTANCE.info("tracerkmpconnect", "KmpConnectInsertServerInDeviceConverter >  resultMessage : " + resultMessage + " , serverSq : " + serverSq);
			}

		} catch (Exception e) {
			LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
		}

		return baseMessage;
	}
}
