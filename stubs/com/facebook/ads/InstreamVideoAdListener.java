// Stand-in for the Facebook Audience Network SDK's InstreamVideoAdListener (closed ad SDK, not served).
package com.facebook.ads;

public interface InstreamVideoAdListener extends AdListener {
    void onAdVideoComplete(Ad ad);
}
