/*
 * Contract for an incoming event that carries out its own handling when executed.
 */
package com.weltabex.command.event;

public interface ReceivedEvent {
	public abstract void execute();
}
