/*
 * Calls an API by schema name in one of two ways. The blocking overloads build a new
 * ConnectionManager for each call and return its ResponseEntry, passing any exception up. The
 * listener overloads configure a CommonRequest and start it with executeForObject, returning at
 * once.
 */
package com.weltabex.network;

import android.content.Context;

import com.weltabex.common.BaseMessageListener;
import com.weltabex.model.ResponseEntry;
import com.weltabex.network.converter.BaseConverter;

import java.util.List;

import org.apache.http.NameValuePair;

public class RequestApiBO {

	public static ResponseEntry requestApiCall(Context context, String schemaName, List<NameValuePair> nameValuePairs, BaseConverter converter)
			throws Exception {
		
		ConnectionManager connectionFactory = new ConnectionManager(context);
		return connectionFactory.exec(schemaName, nameValuePairs, converter);
	}

	public static ResponseEntry requestApiCall(Context context, String schemaName, BaseConverter converter)
			throws Exception {
		ConnectionManager connectionFactory = new ConnectionManager(context);
		return connectionFactory.exec(schemaName, converter);
	}
	
	public static void requestApiCall(Context context, String schemaName, BaseConverter converter, BaseMessageListener listener)
    {
        CommonRequest request = new CommonRequest( schemaName );
        request.setListener( listener );
        request.setConverter( converter );
        request.executeForObject();
    }

    /**
     * Same as the overload above, but it also hands the name-value pairs to the request before
     * starting; the listener receives the outcome later, not this method.
     */
    public static void requestApiCall(Context context, String schemaName, List<NameValuePair> nameValuePairs, BaseConverter converter, BaseMessageListener listener)
    {
        CommonRequest request = new CommonRequest( schemaName );
        request.setListener( listener );
        request.setParams( nameValuePairs );
        request.setConverter( converter );
        request.executeForObject();
    }

}
