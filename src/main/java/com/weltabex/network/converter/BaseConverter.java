/*
 * Shared base for response converters: each subclass implements converter to turn a ResponseEntry
 * into a BaseMessage, and hands the error path to converterResult or converterResultForString.
 * Those two methods change the passed ResponseEntry in place, return it, and log and swallow any
 * exception. The convert* helpers read one key from a JSONObject and return an empty value instead
 * of null when it is absent, so callers can chain lookups without null checks.
 */
package com.weltabex.network.converter;

import com.weltabex.common.ResponseCode;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.model.BaseMessage;
import com.weltabex.model.ResponseEntry;
import com.weltabex.utils.StringUtil;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseConverter {

	/**
	 * Fixed to this base class's name, so subclasses without their own TAG log under it; error
	 * logs use getClass() and name the subclass instead.
	 */
	protected final String TAG = BaseConverter.class.getSimpleName();

	/**
	 * Keys read by responseResult from a JSON error body; subclasses also read RESULT_MESSAGE from
	 * success bodies.
	 */
	protected final String CODE = "code";
	protected final String RESULT_MESSAGE = "result_msg";

	public abstract BaseMessage converter(ResponseEntry responseEntry) throws Exception;

	/**
	 * converter의 실패에 관하여 공통적으로 사용되는 method
	 *
	 * @param responseResultEntry
	 * @return
	 * @throws Exception
	 */
	public BaseMessage converterResult(ResponseEntry responseResultEntry) throws Exception {

		if (responseResultEntry != null) {
			try {
				int responseCode = responseResultEntry.getResultCode();
				LogUtil.INSTANCE.info(TAG, "responseCode : " + responseCode);

				// Negative codes skip parsing and the entry comes back unchanged; for example -1
				// is returned as is, while any code from 0 up with a non-blank body is parsed.
				if (responseCode > -1) {
					String resultContents = responseResultEntry.getResultContents();

					LogUtil.INSTANCE.info(TAG, "resultContents : " + resultContents);

					if (StringUtils.isNotBlank(resultContents)) {
						// A body that is not a JSON object throws here; the catch logs it and the
						// entry keeps its original code and contents.
						JSONObject jsonResultEntity = new JSONObject(resultContents);

						responseResultEntry = responseResult(responseResultEntry, jsonResultEntity);
					}
				}

			} catch (Exception e) {
				LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
			}
		}

		return responseResultEntry;
	}

	/**
	 * converter의 실패에 관하여 공통적으로 사용되는 method
	 *
	 * @param responseResultEntry
	 * @return
	 * @throws Exception
	 */
	public BaseMessage converterResultForString(ResponseEntry responseResultEntry) throws Exception {
		if (responseResultEntry != null) {
			try {
				int resultCode = responseResultEntry.getResultCode();
				LogUtil.INSTANCE.info(TAG, "resultCode : " + resultCode);

				// Same guards as converterResult, but the body is kept as plain text and the code
				// is replaced with ResponseCode.SUCCESS_CODE, so an entry arriving with, say, 500
				// and a non-blank body leaves with SUCCESS_CODE.
				if (resultCode > -1) {
					String resultContents = responseResultEntry.getResultContents();

					LogUtil.INSTANCE.info(TAG, "resultContents : " + resultContents);

					if (StringUtils.isNotBlank(resultContents)) {
						responseResultEntry = responseResultForString(responseResultEntry, resultContents);
					}
				}

			} catch (Exception e) {
				LogUtil.INSTANCE.error(this.getClass().getSimpleName(), e);
			}
		}
		return responseResultEntry;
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
			// A missing key and a JSON null both count as isNull and give the empty string; a null
			// jsonData is not handled by the JSONException catch and propagates.
			if (StringUtils.isNotBlank(jsonKey) && !jsonData.isNull(jsonKey)) {
				return jsonData.getString(jsonKey);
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

			// An absent key, or a value that is not an object (getJSONObject throws
			// JSONException), yields a fresh empty JSONObject, so later convertString calls on it
			// return empty strings.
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

			// Absent or non-array values give an empty JSONArray, so a caller looping up to
			// length() runs zero times.
			if (jsonData.has(jsonKey)) {
				jsonArray = jsonData.getJSONArray(jsonKey);
			}
		} catch (JSONException e) {
			LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
		}

		return jsonArray;
	}

	/**
	 * 실패에 관한 케이스들을 처리하는 method.
	 */
	private ResponseEntry responseResult(ResponseEntry responseEntry, JSONObject jsonObject) {

		if (jsonObject != null) {
			try {
				// Both fields are overwritten even when missing: an absent result_msg replaces the
				// contents with the empty string, and the code becomes whatever
				// StringUtil.convertInt returns for the code text.
				int code = StringUtil.convertInt(convertString(jsonObject, CODE));
				String message = convertString(jsonObject, RESULT_MESSAGE);
				LogUtil.INSTANCE.info("responseerror", "code : " + code + ",  message : " + message);

				responseEntry.setResultCode(code);
				responseEntry.setResultContents(message);

			} catch (Exception e) {
				LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
			}
		}

		return responseEntry;
	}

	/**
	 * 응답 문자열을 그대로 결과로 두고 성공(200)으로 처리한다.
	 */
	private ResponseEntry responseResultForString(ResponseEntry responseEntry, String response) {
		try {
			responseEntry.setResultCode(ResponseCode.SUCCESS_CODE);
			responseEntry.setResultContents(response);
		} catch (Exception e) {
			LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
		}
		return responseEntry;
	}

}
