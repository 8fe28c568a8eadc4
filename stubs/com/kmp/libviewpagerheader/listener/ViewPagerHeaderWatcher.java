// Stand-in for kmp's libviewpagerheader (not served): tells the header pages that the full-screen
// player stopped page {@code page}'s video at {@code position}, so the page can go on from there.
package com.kmp.libviewpagerheader.listener;

import java.util.concurrent.CopyOnWriteArrayList;

public enum ViewPagerHeaderWatcher {
    INSTANCE;

    private final CopyOnWriteArrayList<PlayerActivityListener> listeners = new CopyOnWriteArrayList<>();

    public void addPlayerActivityListener(PlayerActivityListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removePlayerActivityListener(PlayerActivityListener listener) {
        listeners.remove(listener);
    }

    public void generatePlayerActivityStopVideoNotify(int page, long position) {
        for (PlayerActivityListener listener : listeners) {
            listener.onEndVideoPlayer(page, position);
        }
    }
}
