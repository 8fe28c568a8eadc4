/*
 * Sends a request to the URL given at construction, runs it in the background through
 * NetworkThread.execute, and flattens the top level of the JSON reply into a map of each key to
 * its getString value for Result.data.
 */
package com.weltabex.network;

import com.weltabex.logs.print.LogUtil;
import com.weltabex.utils.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestRegisterUserInfo extends BaseRequest {

	private String mURL = null;

	public RequestRegisterUserInfo( String _url )
	{
		super();
		LogUtil.INSTANCE.info("devtagurl", "CommonRequest  > url : " + _url);
		mURL = _url;
	}

	@Override
	public String getURL() {
		return mURL;
	}

	@Override
	public void execute(NetworkThread.ICallback callback) {
		NetworkThread.execute(this, callback);
	}

	@Override
	public Map<String, Object> parse(String data)
	{
		// Keys added before a JSONException stay in the map, so the caller may get a partial or
		// empty result instead of an exception.
		Map<String, Object> params = new HashMap<String, Object>();
		try {
			String resultContents = StringUtil.toJson( data );
			LogUtil.INSTANCE.info("devtagnetwork", "resultContents : " + resultContents);
			JSONObject jobj = new JSONObject( String.valueOf(resultContents) );
			LogUtil.INSTANCE.info("devtagnetwork", "RESPONSE : " + jobj.toString());

			Iterator keys = jobj.keys();
			String key = null;
			while( keys.hasNext() ) {
				key = (String)keys.next();
				params.put(key, jobj.getString(key));
			}
		}
		catch (JSONException e) {
			LogUtil.INSTANCE.error( "BaseRequest", e );
		}

		return params;
	}
}
