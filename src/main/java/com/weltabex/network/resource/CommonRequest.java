/*
 * A request whose URL is the string passed to the constructor, returned as given.
 */
package com.weltabex.network.resource;

import com.weltabex.network.BaseRequest;

public class CommonRequest extends BaseRequest {

	String mURL;
	
	public CommonRequest(String _url) {
		mURL = _url;
	}
	
	@Override
	public String getURL() {
		return mURL;
	}
	
}
