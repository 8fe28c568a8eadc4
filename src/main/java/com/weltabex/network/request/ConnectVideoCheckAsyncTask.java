/*
 * Checks that a connect server still answers a LIST request for the given fid and ReqUP. If the
 * reply is neither "guid error" nor "error", it builds subtitle and play URLs for the content
 * entry and returns that entry with SUCCESS_CODE. The URLs use the content hash plus the server
 * hash and device ID. The content entry passed to the constructor is modified in place, so the
 * caller's object gains the URLs.
 */
package com.weltabex.network.request;

import android.content.Context;

import com.weltabex.asynctask.BaseAsyncTask;
import com.weltabex.common.BaseMessageListener;
import com.weltabex.common.ResponseCode;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.model.ConnectServerEntry;
import com.weltabex.model.KmpConnecterContentEntry;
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

public class ConnectVideoCheckAsyncTask extends BaseAsyncTask {
	public ConnectVideoCheckAsyncTask(Context context, ConnectServerEntry connectServerEntry, KmpConnecterContentEntry connectContentEntry,
			BaseMessageListener baseMessageListener, boolean isShowPrgDialog) {
		super(context, baseMessageListener, isShowPrgDialog);

		// Instance field initializers run before the constructor body regardless of where the
		// fields appear, so these assignments are not reset to null.
		mConnectServerEntry = connectServerEntry;
		mConnectContentEntry = connectContentEntry;
	}

	private ConnectServerEntry mConnectServerEntry = null;
	private KmpConnecterContentEntry mConnectContentEntry = null;
	
	@Override
	protected ResponseEntry doInBackground(String... params) {
		ResponseEntry responseEntry = new ResponseEntry();
		// With no server entry the result is FAIL_CODE and no request is made.
		if (mConnectServerEntry == null) {
			responseEntry.setResultCode(ResponseCode.FAIL_CODE);
		} else {
			try {

				// params must hold at least two values; a shorter array throws an exception that
				// none of the catch clauses below handle.
				String fid = params[0];
				String req_up = params[1];

				mConnectServerEntry.getIp_addr_auth();
				String availableIP = mConnectServerEntry.getAvailableIP();
				String port = mConnectServerEntry.getPort();
				String serverHash = mConnectServerEntry.getHash();
				String uniqueID = AndroidDevicesUtil.getUniqueID();

				LogUtil.INSTANCE.info("devkmpconnect", "fid : " + fid + ", reqUp : " + req_up + ", availableIP : " + availableIP + ", port : " + port
						+ ", serverHash : " + serverHash + ", uniqueID : " + uniqueID);

				String params_str = "?iHash=" + serverHash + "&fid=" + fid + "&ReqUP=" + req_up + "&guid=" + uniqueID;

				String url = "http://" + availableIP + ":" + port + "/LIST" + params_str;

				HttpClient client = new DefaultHttpClient();
				String response_str;
				try {
				HttpParams connectionParams = client.getParams();
				// Short 2-second connect and read timeouts let the check fail fast, as an
				// IOException, when the server is unreachable.
				HttpConnectionParams.setConnectionTimeout(connectionParams, 2 * 1000);
				HttpConnectionParams.setSoTimeout(connectionParams, 2 * 1000);

				HttpGet httpget = new HttpGet();

				httpget.setURI(new URI(url));

				response_str = EntityUtils.toString(client.execute(httpget).getEntity());
				} finally {
					client.getConnectionManager().shutdown();
				}

				
				// This is the content's own hash and goes in the hash parameter, while the server
				// hash goes in iHash.
				String hash = mConnectContentEntry.getHash();
				
				// A reply of exactly "guid error" or "error" leaves the URLs unset and no result
				// code set here; any other reply counts as success.
				if (!StringUtils.equals("guid error", response_str) && !StringUtils.equals("error", response_str)) {
					String subtitleUrl = "http://" + availableIP + ":" + port + "/GetSubtitle" + "?iHash=" + serverHash + "&hash=" + hash + "&guid=" + uniqueID;

					String playUrl = "http://" + availableIP + ":" + port + "/GetDown" + "?iHash=" + serverHash + "&hash=" + hash + "&guid=" + uniqueID;
					
					mConnectContentEntry.setSubtitleUrl(subtitleUrl);
					mConnectContentEntry.setPlayUrl(playUrl);
					
					responseEntry.setResultBaseMessage(mConnectContentEntry);
					responseEntry.setResultCode(ResponseCode.SUCCESS_CODE);
				}
				LogUtil.INSTANCE.info("devkmpconnect", "ContentXmlTask  > result : " + response_str + ", hash : " + hash);
			} catch (URISyntaxException e) {
				// URI and protocol errors only print a stack trace and leave the code unset; only
				// the IOException branch sets FAIL_CODE.
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				responseEntry.setResultCode(ResponseCode.FAIL_CODE);
			}
		}

		return responseEntry;

	}
}
