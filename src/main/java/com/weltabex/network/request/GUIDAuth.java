/*
 * Contract for checking a connect server's GUID authorization, returning a ResponseEntry.
 */
package com.weltabex.network.request;

import com.weltabex.model.ConnectServerEntry;
import com.weltabex.model.ResponseEntry;

public interface GUIDAuth {
	/**
	 * kmpconnector guid auth 체크
	 */
	public ResponseEntry guidAuth(ConnectServerEntry connectServerEntry);
}
