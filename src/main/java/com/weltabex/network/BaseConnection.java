/*
 * Declares the shared connection contract: timing and charset constants, plus two write methods
 * that return a ResponseEntry, one for a bare URL and one with name/value parameters.
 */
package com.weltabex.network;

import com.weltabex.model.ResponseEntry;

import java.util.List;

import org.apache.http.NameValuePair;

public interface BaseConnection {
	int SECOND = 1000;
	
	String DEFAULT_CHARSET = "UTF-8";
	String CHARSET_EUC_KR = "EUC-KR";
	
	int RETRY_COUNT = 3;
	int CONNECTION_TIMEOUT = 5 * SECOND;
	int SO_TIMEOUT = 10 * SECOND;

	ResponseEntry write(String url);

	ResponseEntry write(String url, List<NameValuePair> params);
}
