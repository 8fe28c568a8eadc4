// Plain stand-in for Google Mobile Ads (Play services ads, closed ad SDK, not served): told when initialize has completed.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
