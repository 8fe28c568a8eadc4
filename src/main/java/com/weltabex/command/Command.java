/*
 * Minimal command contract: execute runs the action and cancel aborts it.
 */
package com.weltabex.command;

public interface Command {

	public void execute();
	
	public void cancel();
}
