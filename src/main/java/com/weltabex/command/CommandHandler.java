package com.weltabex.command;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs commands on the main thread: at once (after the current message) or after a delay.
 */
public class CommandHandler extends Handler {

    public CommandHandler() {
        super(Looper.getMainLooper());
    }

    public void send(final Command command) {
        post(command::execute);
    }

    public void sendForDelay(final Command command, long delayMillis) {
        postDelayed(command::execute, delayMillis);
    }
}
