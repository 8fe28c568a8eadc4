/*
 * Asks the connect server's LIST endpoint for the listing given by fid and ReqUP. Unless the reply
 * is exactly "guid error", it parses the listing with ConnectParser and returns the entries
 * wrapped in a ListConnectContentEntry with SUCCESS_CODE. The host comes from getAvailableIP. The
 * reply text is only compared; the entries come from parser.getData, which is handed the same URL.
 */
package com.weltabex.network.request;

import android.content.Context;

import com.weltabex.asynctask.BaseAsyncTask;
import com.weltabex.common.BaseMessageListener;
import com.weltabex.common.ResponseCode;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.model.ConnectServerEntry;
import com.weltabex.model.KmpConnecterContentEntry;
import com.weltabex.model.ListConnectContentEntry;
import com.weltabex.model.ResponseEntry;
import com.weltabex.network.converter.ConnectParser;
import com.weltabex.utils.AndroidDevicesUtil;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ConnectContentsXmlAsyncTask extends BaseAsyncTask {

	private final String TAG = "ConnectContentsXmlAsyncTask";
	private final String GUID_ERROR = "guid_error";
	private ConnectServerEntry connectServerEntry = null;

	public ConnectContentsXmlAsyncTask(Context context, ConnectServerEntry connectServerEntry, BaseMessageListener baseMessageListener) {
		super(context, baseMessageListener, false);
		this.connectServerEntry = connectServerEntry;
	}

	@Override
	protected ResponseEntry doInBackground(String... params) {

		ResponseEntry responseEntry = new ResponseEntry();

		// Checked before params are read, so a missing server entry fails with FAIL_CODE even if
		// params are short.
		if (connectServerEntry == null) {
			responseEntry.setResultCode(ResponseCode.FAIL_CODE);
			return responseEntry;
		}

		try {
			// params must hold at least two values. A shorter array throws
			// ArrayIndexOutOfBoundsException, which none of the catch clauses below handle.
			String fid = params[0];
			String req_up = params[1];

			String availableIP = connectServerEntry.getAvailableIP();
			String port = connectServerEntry.getPort();
			String hash = connectServerEntry.getHash();
			String guid = AndroidDevicesUtil.getUniqueID();

			LogUtil.INSTANCE.info("devkmpconnect", TAG + " > fid : " + fid + ", reqUp : " + req_up + ", availableIP : " + availableIP + ", port : "
					+ port + ", hash : " + hash + ", uniqueID : " + guid);

			// For example, hash "h1", fid "3", req_up "0" and guid "g" give
			// "?iHash=h1&fid=3&ReqUP=0&guid=g".
			String params_str = "?iHash=" + hash + "&fid=" + fid + "&ReqUP=" + req_up + "&guid=" + guid;

			String url = "http://" + availableIP + ":" + port + "/LIST" + params_str;

			LogUtil.INSTANCE.info("devkmpconnect", TAG + " > url : " + url);

				// No HttpConnectionParams are set here, so the client's default timeouts apply.
				HttpClient client = new DefaultHttpClient();
				try {

				HttpGet httpget = new HttpGet();
				httpget.setURI(new URI(url));

				String response_str = EntityUtils.toString(client.execute(httpget).getEntity());
				
				LogUtil.INSTANCE.info("devkmpconnect", TAG + " > result : " + response_str);

				// On "guid error" neither a message nor a result code is set, and the caller
				// receives the bare ResponseEntry.
				if (!StringUtils.equals("guid error", response_str)) { // guid error 가 아닌 경우에만 목록 파싱
					ConnectParser parser = new ConnectParser();

					// ConnectParser receives the URL, not response_str.
					ArrayList<KmpConnecterContentEntry> connectContentEntries = parser.getData(url);

					ListConnectContentEntry listConnectContentEntry = new ListConnectContentEntry();
					
					listConnectContentEntry.setConnectContentEntries(connectContentEntries);

					responseEntry.setResultBaseMessage(listConnectContentEntry);
					responseEntry.setResultCode(ResponseCode.SUCCESS_CODE);
			}
				} finally {
					// Runs whether parsing succeeds or throws, releasing the client's connections.
					client.getConnectionManager().shutdown();
				}
		} catch (URISyntaxException e1) {
			e1.printStackTrace();
			LogUtil.INSTANCE.error("devkmpconnect", e1);
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
			LogUtil.INSTANCE.error("devkmpconnect", e1);	
		} catch (IOException e1) {
			e1.printStackTrace();
			LogUtil.INSTANCE.error("devkmpconnect", e1);
		}

		return responseEntry;

	}

}
