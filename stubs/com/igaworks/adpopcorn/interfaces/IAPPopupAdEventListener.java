// Plain stand-in for the Adpopcorn offerwall SDK (IGAWorks, a closed ad SDK, not served): the listener of a popup ad.
package com.igaworks.adpopcorn.interfaces;

import com.igaworks.adpopcorn.cores.common.APPopupAdError;

public interface IAPPopupAdEventListener {
    void OnLoadPopupAdSuccess();

    void OnLoadPopupAdFailure(APPopupAdError error);

    void OnShowPopupAdSuccess();

    void OnShowPopupAdFailure(APPopupAdError error);

    void OnPopupAdClose();
}
