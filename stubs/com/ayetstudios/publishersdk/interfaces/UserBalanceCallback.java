// Plain stand-in for the ayeT-Studios publisher SDK (closed ad SDK, not served): the user balance callback.
package com.ayetstudios.publishersdk.interfaces;

import com.ayetstudios.publishersdk.messages.SdkUserBalance;

public interface UserBalanceCallback {
    void userBalanceChanged(SdkUserBalance sdkUserBalance);

    void userBalanceInitialized(SdkUserBalance sdkUserBalance);

    void initializationFailed();
}
