/*
 * A request whose URL is the string given to its constructor; all other behaviour comes from
 * BaseRequest.
 */
package com.weltabex.service.network.resource;

import com.weltabex.service.network.BaseRequest;

public class CommonRequest extends BaseRequest {

	String mURL;
	
	public CommonRequest(String _url)
	{
		mURL = _url;
	}

	@Override
	public String getURL() {
		return mURL;
	}

}
