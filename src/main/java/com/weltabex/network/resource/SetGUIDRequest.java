/*
 * A request for a given URL whose parse turns the response into a map with a single "result" key.
 */
package com.weltabex.network.resource;

import com.weltabex.network.BaseRequest;

import java.util.HashMap;
import java.util.Map;

public class SetGUIDRequest extends BaseRequest {

	String mURL;
	
	public SetGUIDRequest(String _url) {
		mURL = _url;
	}

	@Override
	public String getURL() {
		return mURL;
	}
	
	@Override
	public Map<String, Object> parse(String response) {
		Map<String, Object> params;
		params = new HashMap<String, Object>();
		// Example: the response " ab12\n" becomes "ab12kmp"; a null response throws
		// NullPointerException.
		String result = response.trim();
		result += "kmp";
		params.put("result", result);
		return params;
	}
	
}
