package com.weltabex.listener;

/**
 * Told by core.AudioManager2 how far a library scan has come: a percentage, 100 when it is over
 * (hideInfo: the scan has nothing more to show). A screen that takes the percentage only takes it
 * as onProgressChanged; the audio list's other events (selection, data, list, title, message) are
 * sent by nothing yet.
 */
public interface AudioEventListener {
    default void onScanProgress(int progress, String info) {
        onProgressChanged(progress);
    }

    default void onProgressChanged(int progress) {
    }

    default void onItemSelected(int selected) {
    }

    default void onDataChanged() {
    }

    default void onListUpdated() {
    }

    default void onTitleChanged(String title) {
    }

    default void onMessage(int msg, String obj) {
    }

    default void hideInfo(String info) {
    }
}
