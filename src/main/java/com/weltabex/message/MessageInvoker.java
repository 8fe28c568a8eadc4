/*
 * Holds one Command and runs it on execute(); until setCommand supplies one, execute() does
 * nothing.
 */
package com.weltabex.message;

import com.weltabex.command.Command;

/**
 * Runs the command it is given.
 */
public class MessageInvoker {
    private Command command;

    public void setCommand(Command command) {
        this.command = command;
    }

    public void execute() {
        if (command != null) {
            command.execute();
        }
    }
}
