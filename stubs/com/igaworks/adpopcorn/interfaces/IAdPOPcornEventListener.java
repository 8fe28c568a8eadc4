// Plain stand-in for the Adpopcorn offerwall SDK (IGAWorks, a closed ad SDK, not served): the listener of the offerwall's events.
package com.igaworks.adpopcorn.interfaces;

public interface IAdPOPcornEventListener {
    void OnAgreePrivacy();

    void OnDisagreePrivacy();

    void OnClosedOfferWallPage();
}
