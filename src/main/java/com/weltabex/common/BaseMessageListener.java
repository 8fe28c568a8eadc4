/*
 * Callback that hands a single ResponseEntry to its implementer through onResult.
 */
package com.weltabex.common;

import com.weltabex.model.ResponseEntry;

public interface BaseMessageListener {
	public void onResult(ResponseEntry result);
}
