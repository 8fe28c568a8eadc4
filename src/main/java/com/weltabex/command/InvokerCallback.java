/*
 * Runs a stored CommandCallback and turns any failure into a null response.
 */
package com.weltabex.command;

import com.weltabex.logs.print.LogUtil;
import com.weltabex.model.ResponseEntry;

public class InvokerCallback {
	private CommandCallback commandCallback;
	
	public InvokerCallback() {

	}
	
	public void setCommandCallback(CommandCallback commandCallback) {
		this.commandCallback = commandCallback;
	}
	
	/**
	 * setCommandCallback must be called first; without it, or when the callback throws, the error
	 * is logged and null is returned.
	 */
	public ResponseEntry execute() {
		ResponseEntry responseEntry = null;
        try {
        	responseEntry = commandCallback.execute();
        } catch (Exception e) {
        	LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
        }
        return responseEntry;
    }
	
}
