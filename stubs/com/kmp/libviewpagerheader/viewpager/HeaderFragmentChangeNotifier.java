// Stand-in for kmp's libviewpagerheader (the header pager library of the main screen; not served):
// keeps the header pages that listen for their page being shown or hidden.
package com.kmp.libviewpagerheader.viewpager;

import java.util.concurrent.CopyOnWriteArrayList;

public enum HeaderFragmentChangeNotifier {
    INSTANCE;

    /** A header page: told when the header pager shows or leaves page {@code page}. */
    public interface onFragmentHeaderLifycycle {
        void onResumeFragment(int page);

        void onPauseFragment(int page);

        int getPage();
    }

    private final CopyOnWriteArrayList<onFragmentHeaderLifycycle> listeners = new CopyOnWriteArrayList<>();

    public void addOnFragmentHeaderLifecycleListener(onFragmentHeaderLifycycle listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeOnFragmentHeaderLifecycleListener(onFragmentHeaderLifycycle listener) {
        listeners.remove(listener);
    }
}
