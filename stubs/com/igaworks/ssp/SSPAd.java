// Plain stand-in for the AdPopcorn SSP SDK (IGAWorks, a closed ad SDK, not served): what its ad units
// share. With no ad server, a load succeeds once the SDK is initialized with this unit's app key and a
// placement id is set, and fails otherwise; the answer comes on the main thread. A shown ad opens and
// waits for close() (the user closing it).
package com.igaworks.ssp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class SSPAd {
    protected final Handler main = new Handler(Looper.getMainLooper());
    protected final Context context;
    protected String placementId = "", placementAppKey = "";
    protected boolean ready, shown;
    private int generation;

    protected SSPAd(Context context) { this.context = context; }

    public void setPlacementId(String placementId) { this.placementId = placementId == null ? "" : placementId; }

    public void setPlacementAppKey(String placementAppKey) { this.placementAppKey = placementAppKey == null ? "" : placementAppKey; }

    public void setNetworkScheduleTimeout(int seconds) { }

    public boolean isReady() { return ready; }

    /** The network that filled the ad: 0, AdPopcorn's own, once loaded. */
    public int getCurrentNetwork() { return ready || shown ? 0 : -1; }

    public void loadAd() {
        final int load = ++generation;
        final SSPErrorCode error = !AdPopcornSSP.isInitialized(context) || !placementAppKey.equals(AdPopcornSSP.appKey())
                ? new SSPErrorCode(SSPErrorCode.NOT_INITIALIZED, "not initialized")
                : placementId.isEmpty() ? new SSPErrorCode(SSPErrorCode.INVALID_PARAMETER, "no placement id") : null;
        main.post(() -> {
            if (load != generation) return;
            ready = error == null;
            if (error == null) onLoaded(); else onLoadFailed(error);
        });
    }

    public void showAd() {
        if (!ready) {
            onOpenFailed(new SSPErrorCode(SSPErrorCode.NOT_READY, "not ready"));
            return;
        }
        ready = false;
        shown = true;
        onOpened();
    }

    /** The user closes the ad on screen. */
    public void close() {
        if (!shown) return;
        shown = false;
        onClosed();
    }

    /** The user clicks the ad on screen. */
    public void click() {
        if (shown) onClicked();
    }

    public void destroy() {
        generation++;
        ready = false;
        shown = false;
    }

    public void onPause() { }

    public void onResume() { }

    protected abstract void onLoaded();
    protected abstract void onLoadFailed(SSPErrorCode error);
    protected abstract void onOpened();
    protected abstract void onOpenFailed(SSPErrorCode error);
    protected abstract void onClosed();
    protected abstract void onClicked();
}
