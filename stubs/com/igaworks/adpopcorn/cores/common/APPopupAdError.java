// Plain stand-in for the Adpopcorn offerwall SDK (IGAWorks, a closed ad SDK, not served): an ad's error.
package com.igaworks.adpopcorn.cores.common;

public class APPopupAdError {
    private final String errorMessage;

    public APPopupAdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
