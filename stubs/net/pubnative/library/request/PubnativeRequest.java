// Stand-in for the PubNative SDK's ad request (closed ad SDK, not served): only its listener, which the app implements.
package net.pubnative.library.request;

import net.pubnative.library.request.model.PubnativeAdModel;

import java.util.List;

public class PubnativeRequest {
    public interface Listener {
        void onPubnativeRequestSuccess(PubnativeRequest request, List<PubnativeAdModel> ads);

        void onPubnativeRequestFailed(PubnativeRequest request, Exception ex);
    }
}
