// Plain stand-in for Google Mobile Ads (Play services ads, closed ad SDK, not served): the status initialize reports.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
