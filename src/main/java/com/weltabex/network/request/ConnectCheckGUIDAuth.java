/*
 * Registers this device's unique ID with a connect server by calling its SETGUID endpoint, then
 * maps the plain-text reply to a result code. Address, port and hash come from the
 * ConnectServerEntry given at construction. A body of exactly "OK" gives SUCCESS_CODE and any
 * other body gives FAIL_CODE. On a URI or network exception the error is logged and the
 * ResponseEntry is returned without a code set here.
 */
package com.weltabex.network.request;

import android.content.Context;

import com.weltabex.asynctask.BaseAsyncTask;
import com.weltabex.common.BaseMessageListener;
import com.weltabex.common.ResponseCode;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.model.ConnectServerEntry;
import com.weltabex.model.ResponseEntry;
import com.weltabex.utils.AndroidDevicesUtil;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class ConnectCheckGUIDAuth extends BaseAsyncTask {

	private final String TAG = "ConnectCheckGUIDAuth";
	private ConnectServerEntry connectServerEntry = null;

	public ConnectCheckGUIDAuth(Context context, ConnectServerEntry connectServerEntry, BaseMessageListener baseMessageListener) {
		// The third argument, passed as isShowPrgDialog by the other tasks, is fixed to false
		// here.
		super(context, baseMessageListener, false);
		this.connectServerEntry = connectServerEntry;
	}

	@Override
	protected ResponseEntry doInBackground(String... params) {

		ResponseEntry responseEntry = new ResponseEntry();

		try {
			// Without server details no request is attempted and FAIL_CODE is returned at once.
			if (connectServerEntry == null) {
				responseEntry.setResultCode(ResponseCode.FAIL_CODE);
				return responseEntry;
			}

			String ipAddress = connectServerEntry.getIp_addr_private();
			String ipAddressAuth = connectServerEntry.getIp_addr_auth();

			String useIpAddress = ipAddress;

			// The private address is preferred. When it is null, empty or whitespace only, such as
			// "  ", the auth address becomes the host.
			if (StringUtils.isBlank(ipAddress)) {
				useIpAddress = ipAddressAuth;
			}

			LogUtil.INSTANCE.info("devkmpconnect", TAG + " > ipAddressAuth : " + ipAddressAuth + " , ipAddressPrivate : " + ipAddress);

			String port = connectServerEntry.getPort();
			String hash = connectServerEntry.getHash();
			String guid = AndroidDevicesUtil.getUniqueID();

			// hash and guid are inserted as-is without URL encoding. Characters not allowed in a
			// URI make new URI throw URISyntaxException, which is caught below.
			String url = "http://" + useIpAddress + ":" + port + "/SETGUID" + "?iHash=" + hash + "&guid=" + guid;
			
			LogUtil.INSTANCE.info("devkmpconnect", TAG + " > guidAuth > url : " + url);

			HttpClient client = new DefaultHttpClient();
			String response_str;
			try {
				HttpParams connectionParams = client.getParams();
				// Allows 5 seconds to connect and 15 seconds between reads; a timeout surfaces as
				// an IOException.
				HttpConnectionParams.setConnectionTimeout(connectionParams, 5 * 1000);
				HttpConnectionParams.setSoTimeout(connectionParams, 15 * 1000);

				HttpGet httpget = new HttpGet();

				httpget.setURI(new URI(url));

				response_str = EntityUtils.toString(client.execute(httpget).getEntity());
			} finally {
				// Runs even when execute throws, so the client's connections are released on every
				// path.
				client.getConnectionManager().shutdown();
			}
			
			LogUtil.INSTANCE.info("devkmpconnect", TAG + " > guidAuth > response message : " + response_str);

			// The match is exact and case-sensitive, so "ok" or "OK" with a trailing newline
			// counts as failure.
			if (StringUtils.equals("OK", response_str)) {
				responseEntry.setResultCode(ResponseCode.SUCCESS_CODE);
			} else {
				responseEntry.setResultCode(ResponseCode.FAIL_CODE);
			}

		} catch (URISyntaxException e1) {
			e1.printStackTrace();
			LogUtil.INSTANCE.error("devkmpconnect", e1);
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
			LogUtil.INSTANCE.error("devkmpconnect", e1);
		} catch (IOException e1) {
			LogUtil.INSTANCE.error("devkmpconnect", e1);
		}

		return responseEntry;

	}
}
