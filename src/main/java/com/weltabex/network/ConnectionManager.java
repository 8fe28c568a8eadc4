/*
 * Runs one blocking HTTP exchange through a new HttpConection and, when a converter is given,
 * attaches the converted BaseMessage to the returned ResponseEntry. The two- and three-argument
 * exec overloads only choose POST or GET and delegate to the four-argument form.
 */
package com.weltabex.network;

import android.content.Context;

import com.weltabex.logs.print.LogUtil;
import com.weltabex.model.BaseMessage;
import com.weltabex.model.ResponseEntry;
import com.weltabex.network.converter.BaseConverter;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;

public class ConnectionManager {
	
	private final String TAG = "ConnectionManager";
	private Context context = null;
	
	public ConnectionManager(Context context) {
        this.context = context;
    }

	public static BaseConnection getDataConnection() {
		return null;
	}
    /**
     * 메소드명 :  exec
     * 기능설명 : 해당 URL을 접속하여 POST 방식으로 접속한다.
     */
    public ResponseEntry exec(final String aURL, List<NameValuePair> aPostParameters, BaseConverter aBaseConverter) throws Exception {
    	return exec(aURL, aPostParameters, aBaseConverter, Constants.HTTP_POST);
    }
    
    /**
     * 
     * 메소드명 :  exec
     * 기능설명 : 해당 URL을 접속하여 GET 방식으로 접속한다.
     */
    public ResponseEntry exec(final String aURL, BaseConverter aBaseConverter) throws Exception {
    	return exec(aURL, null, aBaseConverter, Constants.HTTP_GET);
    }
    
    /**
     * 메소드명 :  exec
     * 기능설명 : 해당 URL을 접속하여 mMethod에 따라 POST 또는 GET 방식으로 접속한다.
     */
	public ResponseEntry exec(final String aURL, List<NameValuePair> aPostParameters, BaseConverter aBaseConverter, int mMethod) throws Exception {
	    ResponseEntry responseEntry = null;
	    
	    // A fresh connection object per call, so no connection state is shared between exec calls.
	    HttpConection httpConection = new HttpConection();
	    // A method value other than HTTP_POST or HTTP_GET matches no case, which leaves
	    // responseEntry null, so the call returns null without converting.
	    switch(mMethod) {
	    case Constants.HTTP_POST:
	    		responseEntry = httpConection.write(aURL, aPostParameters);
	    	break;
	    case Constants.HTTP_GET:
	    		// Only GET checks the URL: a null, empty or whitespace-only URL throws
	    		// IllegalArgumentException before any connection is made.
	    		if (StringUtils.isBlank(aURL)) {
	    			throw new IllegalArgumentException();
	    		}
	    		HttpGet httpGet = new HttpGet(aURL);
	    		
	    		responseEntry = httpConection.write(aURL);
	    	break;
	    }
	    
		// Conversion is skipped for a null response or a null converter, and the entry is then
		// returned as it came back.
		if (responseEntry != null && aBaseConverter != null){
			
			try {
				BaseMessage result = aBaseConverter.converter(responseEntry);
	        	responseEntry.setResultBaseMessage(result);
	            LogUtil.INSTANCE.info("resulthttp","exec > result code : " + responseEntry.getResultCode());
	        } catch (Exception e) {
			    LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
			    // Converter failures are logged and rethrown, unlike BaseRequest.parseObject,
			    // which swallows them.
			    throw e;
	        }
		}
		
		return responseEntry;
	}

}
