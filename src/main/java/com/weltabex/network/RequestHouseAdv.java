/*
 * Requests a caller-given URL through NetworkThread's plain mode and turns the JSON object in the
 * reply into a flat map of getString values.
 */
package com.weltabex.network;

import com.weltabex.logs.print.LogUtil;
import com.weltabex.utils.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestHouseAdv extends BaseRequest {

	private String mURL = null;

	public RequestHouseAdv( String _url )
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
        // Filled key by key, so on a JSONException the pairs read so far are kept and returned; a
        // reply that is not a JSON object gives an empty map.
        Map<String, Object> params = new HashMap<String, Object>();
        try {
        	String resultContents = StringUtil.toJson( data );
        	LogUtil.INSTANCE.info("devtagnetwork", "resultContents : " + resultContents);
            // String.valueOf turns a null result of toJson into the text "null", which JSONObject
            // rejects, so that case also ends in the catch.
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
