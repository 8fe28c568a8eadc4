package com.weltabex.listener;

/**
 * Told by core.AudioManager2 when a library scan starts (with its note, and with the number of
 * media the library held), stops, pauses and resumes; a screen takes the calls it needs.
 */
public interface AudioScanObserver {
    default void onScanStarted(String info) {
    }

    default void onScanStarted(int size) {
    }

    default void onScanStopped(int size) {
    }

    default void onScanPaused() {
    }

    default void onScanResumed() {
    }
}
