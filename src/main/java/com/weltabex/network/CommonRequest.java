/*
 * A BaseRequest whose target URL is supplied by the caller; the second constructor also copies the
 * given parameters into the request and sets the result listener.
 */
package com.weltabex.network;

import com.weltabex.common.BaseMessageListener;
import com.weltabex.logs.print.LogUtil;

import java.util.List;

import org.apache.http.NameValuePair;

public class CommonRequest extends BaseRequest {
	
	private String url;
	
	public CommonRequest(String _url) {
		super();
		LogUtil.INSTANCE.info("devurl", "CommonRequest  > url : " +  _url);
		url = _url;
	}

    public CommonRequest(String _url , List<NameValuePair> nameValuePairs, BaseMessageListener listener)
    {
        super();
        url = _url;
        setParams(nameValuePairs);
        setListener(listener);
    }


	@Override
	public String getURL() {
		return url;
	}

}
