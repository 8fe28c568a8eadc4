// Stand-in for kmp's libviewpagerheader (not served): a header page that plays a video and hands
// it over to the full-screen player and back.
package com.kmp.libviewpagerheader.listener;

public interface PlayerActivityListener {
    void onStartVideoPlayer(int page, long position);

    void onEndVideoPlayer(int page, long position);
}
