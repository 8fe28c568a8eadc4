// Plain stand-in for the ayeT-Studios publisher SDK (closed ad SDK, not served): a user's balance.
package com.ayetstudios.publishersdk.messages;

public class SdkUserBalance {
    private final int availableBalance;
    private final int pendingBalance;
    private final int spentBalance;

    public SdkUserBalance(int availableBalance, int pendingBalance, int spentBalance) {
        this.availableBalance = availableBalance;
        this.pendingBalance = pendingBalance;
        this.spentBalance = spentBalance;
    }
}
