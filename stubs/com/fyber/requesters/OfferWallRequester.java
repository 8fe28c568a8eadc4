// Plain stand-in for the Fyber SDK (closed ad SDK, not served): the offer wall request answers on the main
// thread with the intent of the offer wall screen once the SDK is started, else with SDK_NOT_STARTED.
package com.fyber.requesters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import com.fyber.Fyber;
import com.fyber.ads.ofw.OfferWallActivity;

public class OfferWallRequester {
    private final RequestCallback callback;
    private String placementId;
    private boolean closeOnRedirect;

    private OfferWallRequester(RequestCallback callback) {
        this.callback = callback;
    }

    public static OfferWallRequester create(RequestCallback callback) {
        return new OfferWallRequester(callback);
    }

    public OfferWallRequester withPlacementId(String placementId) {
        this.placementId = placementId;
        return this;
    }

    public OfferWallRequester closeOnRedirect(boolean close) {
        closeOnRedirect = close;
        return this;
    }

    public void request(final Context context) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (Fyber.getStarted() == null) {
                callback.onRequestError(RequestError.SDK_NOT_STARTED);
                return;
            }
            callback.onAdAvailable(new Intent(context, OfferWallActivity.class)
                    .putExtra(OfferWallActivity.EXTRA_PLACEMENT_ID, placementId)
                    .putExtra("close_on_redirect", closeOnRedirect));
        });
    }
}
