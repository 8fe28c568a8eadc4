/*
 * Turns a push message string into a PushSystemEntry. The string goes through StringUtil.toJson
 * and is parsed as a JSON object, whose msg object supplies text, title and thumbnail and whose
 * event object supplies the target URL and type. The lookup helpers mirror those of BaseConverter,
 * except that convertString passes each value through StringUtil.decode; this class does not
 * extend BaseConverter.
 */
package com.weltabex.network.converter;

import com.weltabex.logs.print.LogUtil;
import com.weltabex.model.PushSystemEntry;
import com.weltabex.utils.StringUtil;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventMessageConverter {

	private final String MSG = "msg";
	private final String EVENT = "event";
	private final String TYPE = "type";
	private final String TITLE = "title";
	private final String MSG_CODE = "msg_code";
	private final String PUSH_URL = "push_url";
	private final String THUMBNAIL = "thumb_url";

	public PushSystemEntry converter(String message) throws Exception {

		PushSystemEntry baseMessage = new PushSystemEntry();

		try {

			// String.valueOf turns a null message into the text "null" before conversion.
			String resultContents = StringUtil.toJson(String.valueOf(message));
			LogUtil.INSTANCE.info("tracerpush", "resultContents : " + resultContents);

			JSONObject jsonObject = new JSONObject(String.valueOf(resultContents));
			LogUtil.INSTANCE.info("tracerpush", "JSONObject : " + jsonObject.toString());

			// A missing msg or event key yields an empty object, so the strings read from it
			// become empty instead of failing.
			JSONObject msgObject = convertJsonObject(jsonObject, MSG);
			String pushMsg = convertString(msgObject, MSG);
			String pushTitle = convertString(msgObject, TITLE);
			String pushThumnail = convertString(msgObject, THUMBNAIL);

			JSONObject eventObject = convertJsonObject(jsonObject, EVENT);

			String pushMsgCode = convertString(eventObject, MSG_CODE);
			String pushUrl = convertString(eventObject, PUSH_URL);
			String type = convertString(eventObject, TYPE);

			LogUtil.INSTANCE.info("tracerpush", "message : " + pushMsg + " , title : " + pushTitle + " , type : " + type
					+ " , pushMsgCode : " + pushMsgCode + " , pushUrl : " + pushUrl + " , thumbnail : " + pushThumnail);

			baseMessage.setTitle(pushTitle);
			baseMessage.setImage(pushThumnail);
			baseMessage.setData(pushMsg);
			baseMessage.setTargetUrl(pushUrl);

			// The type is stored as the ordinal of NOTICE or EVENT when the text equals that
			// constant's getType(); any other value, including an empty one, leaves the type as
			// constructed.
			if (StringUtils.equals(PushSystemEntry.PUSH_TYPE.NOTICE.getType(), type)) {
				baseMessage.setType(PushSystemEntry.PUSH_TYPE.NOTICE.ordinal());

			} else if (StringUtils.equals(PushSystemEntry.PUSH_TYPE.EVENT.getType(), type)) {
				baseMessage.setType(PushSystemEntry.PUSH_TYPE.EVENT.ordinal());
			}

		} catch (Exception e) {
			// Any failure is logged and the entry is returned with whatever setters ran before it.
			LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
		}

		return baseMessage;
	}

	/**
	 * 해당 kkey의 value가 String object인 경우에 사용이 되는 method
	 *
	 * @param jsonData
	 * @param jsonKey
	 * @return
	 * @throws Exception
	 */
	public String convertString(JSONObject jsonData, String jsonKey) throws Exception {

		try {
			if (StringUtils.isNotBlank(jsonKey) && !jsonData.isNull(jsonKey)) {
				// Only values found under the key are decoded; absent keys and JSON nulls give the
				// empty string without decoding.
				return StringUtil.decode(jsonData.getString(jsonKey));
			}
		} catch (JSONException e) {
			LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
		}

		return "";
	}

	/**
	 * 해당 kkey의 value가 JSONObject인 경우에 사용이 되는 method
	 *
	 * @param jsonData
	 * @param jsonKey
	 * @return
	 * @throws Exception
	 */
	public JSONObject convertJsonObject(JSONObject jsonData, String jsonKey) throws Exception {

		JSONObject jsonObj = new JSONObject();

		try {

			if (jsonData.has(jsonKey)) {
				jsonObj = jsonData.getJSONObject(jsonKey);
			}

		} catch (JSONException e) {
			LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
		}

		return jsonObj;

	}

	/**
	 * 해당 kkey의 value가 JSONArray인 경우에 사용이 되는 method
	 *
	 * @param jsonData
	 * @param jsonKey
	 * @return
	 */
	public JSONArray convertJsonArray(JSONObject jsonData, String jsonKey) {
		JSONArray jsonArray = new JSONArray();

		try {

			if (jsonData.has(jsonKey)) {
				jsonArray = jsonData.getJSONArray(jsonKey);
			}
		} catch (JSONException e) {
			LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
		}
		return jsonArray;
	}
}
