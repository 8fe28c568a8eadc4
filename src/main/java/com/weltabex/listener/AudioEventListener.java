package com.weltabex.listener;

/**
 * Told by core.AudioManager2 how far a library scan has come: a percentage, 100 when it is over
 * (hideInfo: the scan has nothing more to show).
 */
public interface AudioEventListener {
    void onScanProgress(int progress, String info);

    default void hideInfo(String info) {
    }
}
