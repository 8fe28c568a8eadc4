// Plain stand-in for Google Mobile Ads (Play services ads, closed ad SDK, not served): the reward a rewarded ad gives.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    int getAmount();

    String getType();
}
