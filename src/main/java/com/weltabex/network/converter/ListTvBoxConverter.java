/*
 * Turns a successful list response into a ListTvBoxEntry. The raw text is decoded from EUC-KR and
 * passed through StringUtil.toJson. The top-level mkdate, count and player values are then read,
 * and one TvBoxEntry is built per element of the items array. Non-success result codes go to the
 * base converter instead of being parsed. converter runs the whole flow and calls
 * listTvBoxItemEntry last, which writes the list into the same result object.
 */
package com.weltabex.network.converter;

import com.weltabex.common.ResponseCode;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.model.BaseMessage;
import com.weltabex.model.ListTvBoxEntry;
import com.weltabex.model.ResponseEntry;
import com.weltabex.model.TvBoxEntry;
import com.weltabex.utils.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListTvBoxConverter extends BaseConverter {
	private final String TAG = "ListTvBoxConverter";

	private final String ITEMS = "items";

	private String MKDATE = "mkdate";
	private String COUNT = "count";
	private String PLAYER = "player";

	private String USER_ID = "userid";
	private String PRG_ID = "prg_id";

	private String TITLE = "title";
	private String CH_URL = "ch_url";
	private String MULTI_BIT = "multibit";
	private String THUMBNAIL = "thumb";
	private String RUNTIME = "runtime";
	private String HURL1 = "hurl1";
	private String HURL2 = "hurl2";
	private String HPARAM = "hparam";

	public ListTvBoxConverter() {
		super();
	}

	@Override
	public BaseMessage converter(ResponseEntry result) throws Exception {

		// Created before the try so that a failure part-way through still returns this object,
		// holding whatever fields were set before the exception.
		ListTvBoxEntry resultData = new ListTvBoxEntry();

		try {
			// On any code other than SUCCESS_CODE, the base converter's result is returned in
			// place of a ListTvBoxEntry.
			if (result.getResultCode() != ResponseCode.SUCCESS_CODE) {
				return super.converterResult(result);
			}

			String resultString = result.getResultContents();
			LogUtil.INSTANCE.info(TAG, "resultString : " + resultString);
			// Decoding comes first and toJson works on the decoded text. The JSONObject
			// constructor below throws if the result is not a valid object, and that lands in the
			// catch.
			String resultContents = StringUtil.toJson(StringUtil.decodingEucKr(resultString));

			LogUtil.INSTANCE.info(TAG, "resultContents : " + resultContents);

			JSONObject jsonObject = new JSONObject(resultContents);

			String mkdate = convertString(jsonObject, MKDATE);
			// count is stored as reported by the server. It is not checked against the length of
			// the items array.
			int count = StringUtil.convertInt(convertString(jsonObject, COUNT));
			String player = convertString(jsonObject, PLAYER);

			resultData.setMkdate(mkdate);
			resultData.setCount(count);
			resultData.setPlayer(player);

			JSONArray jsonObjectItems = convertJsonArray(jsonObject, ITEMS);

			listTvBoxItemEntry(jsonObjectItems, resultData);

		} catch (Exception e) {
			// Errors are logged and not rethrown, so despite the throws clause the caller gets the
			// partly filled resultData.
			LogUtil.INSTANCE.error(this.getClass().getSimpleName(), e);
		}

		return resultData;
	}

	/**
	 * Entries keep the order of the JSON array, and an empty array gives an empty list. The list
	 * is attached only after the loop, so an element that throws leaves setTvBoxEntries uncalled.
	 */
	private void listTvBoxItemEntry(JSONArray jsonObjectItems, ListTvBoxEntry resultData) throws Exception {

		ArrayList<TvBoxEntry> tvBoxEntries = new ArrayList<TvBoxEntry>();

		for (int i = 0; i < jsonObjectItems.length(); i++) {
			// getJSONObject throws if an element is not a JSON object, which ends the whole loop.
			JSONObject jsonObject = jsonObjectItems.getJSONObject(i);

			String userId = convertString(jsonObject, USER_ID);
			String prgId = convertString(jsonObject, PRG_ID);
			String title = convertString(jsonObject, TITLE);
			String churl = convertString(jsonObject, CH_URL);
			String multibit = convertString(jsonObject, MULTI_BIT);
			String thumb = convertString(jsonObject, THUMBNAIL);
			String runtime = convertString(jsonObject, RUNTIME);
			String hurl1 = convertString(jsonObject, HURL1);
			String hurl2 = convertString(jsonObject, HURL2);
			String hparam = convertString(jsonObject, HPARAM);

			TvBoxEntry entry = new TvBoxEntry();
			entry.setUserid(userId);
			entry.setPrgId(prgId);

			entry.setTitle(title);
			entry.setChUrl(churl);
			entry.setMultibit(multibit);
			entry.setThumbnail(thumb);
			entry.setRuntime(runtime);
			entry.setHurl1(hurl1);
			entry.setHurl2(hurl2);
			entry.setHparam(hparam);
			// Every entry is tagged VIDEO by ordinal. Because the value is stored as an int,
			// reordering TvBoxType changes it.
			entry.setTvBoxType(TvBoxEntry.TvBoxType.VIDEO.ordinal());
			tvBoxEntries.add(entry);

			LogUtil.INSTANCE.info(TAG, "userId : " + userId + " , prgId : " + prgId + " , title : " + title + " , multibit : " + multibit + " , thumbnail : "
					+ thumb + " , runtime : " + runtime);
			LogUtil.INSTANCE.info(TAG, "hurl1 : " + hurl1 + " , hurl2 : " + hurl2 + " , hparam : " + hparam);
			LogUtil.INSTANCE.info(TAG, "churl : " + churl);
		}

		resultData.setTvBoxEntries(tvBoxEntries);
	}

}
