/*
 * Callback that produces a ResponseEntry and may throw any exception.
 */
package com.weltabex.command;

import com.weltabex.model.ResponseEntry;

public interface CommandCallback {	
	public ResponseEntry execute() throws Exception;
}
