/*
 * Converts a success response whose JSON holds a lists array into a ListConnectServerEntry with
 * one ConnectServerEntry per element. Non-success codes go to converterResult and its
 * ResponseEntry is returned instead. Each element's ten string fields are read with convertString,
 * so missing keys become empty strings.
 */
package com.weltabex.network.converter;

import com.weltabex.common.ResponseCode;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.model.BaseMessage;
import com.weltabex.model.ConnectServerEntry;
import com.weltabex.model.ListConnectServerEntry;
import com.weltabex.model.ResponseEntry;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class KmpConnectListServerConverter extends BaseConverter {

	private final String TAG = KmpConnectListServerConverter.class.getSimpleName();

	/**
	 * LISTS names the array in the response body; the remaining keys are read from each of its
	 * elements.
	 */
	private final String LISTS = "lists";
	private final String SD_SQ = "sd_sq";
	private final String SERVER_SQ = "server_sq";
	private final String DEVICE_SQ = "device_sq";
	private final String PIN_NUMBER = "pin_no";
	private final String SERVER_NAME = "server_name";
	private final String IP_ADDR_AUTH = "ip_addr_auth";
	private final String IP_ADDR_PRIVATE = "ip_addr_private";
	private final String HASH = "hash";
	private final String PORT = "port";
	private final String STATUS = "status";


	@Override
	public BaseMessage converter(ResponseEntry responseResultEntry) throws Exception {
		ListConnectServerEntry listConnectServerEntry = new ListConnectServerEntry();
		BaseMessage baseMessage = listConnectServerEntry;
		try {
			int resultCode = responseResultEntry.getResultCode();

			if (resultCode != ResponseCode.SUCCESS_CODE) {
				baseMessage = super.converterResult(responseResultEntry);
			} else {
				String resultContents = responseResultEntry.getResultContents();

				LogUtil.INSTANCE.info("tracerkmpconnect", "resultContents : " + resultContents);
				JSONObject jsonObject = new JSONObject(resultContents);

				// An absent or non-array lists value gives an empty array, so the entry receives
				// an empty list.
				JSONArray serverArray = convertJsonArray(jsonObject, LISTS);
				listConnectServerEntry(serverArray, listConnectServerEntry);
			}

		} catch (Exception e) {
			LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
		}

		return baseMessage;
	}

	private void listConnectServerEntry(JSONArray serverArray, ListConnectServerEntry listConnectServerEntry) throws Exception {
		ArrayList<ConnectServerEntry> connectServerEntries = new ArrayList<>();
		// Example: {"lists":[{"server_sq":"7","port":"22"}]} yields one entry with server_sq 7 and
		// port 22 and the other eight fields empty.
		for (int i = 0; i < serverArray.length(); i++) {
			// An element that is not an object throws JSONException, which leaves this method
			// before setConnectServerEntries, so the caller's catch returns the entry with no list
			// set.
			JSONObject jsonObject = serverArray.getJSONObject(i);
			ConnectServerEntry connectServerEntry = new ConnectServerEntry();

			connectServerEntry.setSd_sq(convertString(jsonObject, SD_SQ));
			connectServerEntry.setServer_sq(convertString(jsonObject, SERVER_SQ));
			connectServerEntry.setDevice_sq(convertString(jsonObject, DEVICE_SQ));
			connectServerEntry.setPinNumber(convertString(jsonObject, PIN_NUMBER));
			connectServerEntry.setServer_name(convertString(jsonObject, SERVER_NAME));
			connectServerEntry.setIp_addr_auth(convertString(jsonObject, IP_ADDR_AUTH));
			connectServerEntry.setIp_addr_private(convertString(jsonObject, IP_ADDR_PRIVATE));
			connectServerEntry.setHash(convertString(jsonObject, HASH));
			connectServerEntry.setPort(convertString(jsonObject, PORT));
			connectServerEntry.setStatus(convertString(jsonObject, STATUS));

			connectServerEntries.add(connectServerEntry);
		}
		listConnectServerEntry.setConnectServerEntries(connectServerEntries);
	}

}
