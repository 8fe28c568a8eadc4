package com.weltabex.listener;

/**
 * The outcome of a load, scan or command the screens start: each screen's callback takes the
 * pair of calls it needs (finished/cancelled, executed/failed, success/failure, ready/cancelled);
 * the others do nothing.
 */
public interface PlayerListener {
    default void onFinished() {
    }

    default void onCancelled() {
    }

    default void onCommandExecuted() {
    }

    default void onCommandFailed() {
    }

    default void onSuccess() {
    }

    default void onFailure() {
    }

    default void onMediaReady() {
    }

    default void onCancel2() {
    }
}
