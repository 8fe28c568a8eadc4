// Plain stand-in for the AdPopcorn SSP SDK (IGAWorks, a closed ad SDK, not served): its init listener.
package com.igaworks.ssp;

public interface SdkInitListener {
    void onInitializationFinished();
}
