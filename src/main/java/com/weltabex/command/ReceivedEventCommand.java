/*
 * Adapts a ReceivedEvent to the Command interface: execute forwards to the event and cancel does
 * nothing.
 */
package com.weltabex.command;

import com.weltabex.command.event.ReceivedEvent;

public class ReceivedEventCommand implements Command {

	private ReceivedEvent message;
	
	public ReceivedEventCommand(ReceivedEvent message) {
		this.message = message;
	}
	
	@Override
	public void execute() {
		message.execute();
	}

	@Override
	public void cancel() {
	}

}
