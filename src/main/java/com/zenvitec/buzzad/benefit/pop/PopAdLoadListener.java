package com.zenvitec.buzzad.benefit.pop;

/**
 * Told when BuzzAdPop.load has finished preloading the pop's content, whether or not anything
 * was loaded.
 */
public interface PopAdLoadListener {
    void onComplete();
}
