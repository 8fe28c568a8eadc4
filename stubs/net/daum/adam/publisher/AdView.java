// Stand-in for Daum AdAM's banner AdView (closed ad SDK, not served): a plain view that keeps its
// listeners and refresh interval and loads no ad.
package net.daum.adam.publisher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import net.daum.adam.publisher.impl.AdError;

public class AdView extends FrameLayout {

    public interface OnAdLoadedListener {
        void OnAdLoaded();
    }

    public interface OnAdFailedListener {
        void OnAdFailed(AdError error, String message);
    }

    private OnAdLoadedListener loadedListener;
    private OnAdFailedListener failedListener;
    private int requestInterval;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnAdLoadedListener(OnAdLoadedListener listener) {
        loadedListener = listener;
    }

    public void setOnAdFailedListener(OnAdFailedListener listener) {
        failedListener = listener;
    }

    public void setRequestInterval(int seconds) {
        requestInterval = seconds;
    }

    /** Asks for a new ad: the stand-in has none to give. */
    public void refresh() {
    }
}
