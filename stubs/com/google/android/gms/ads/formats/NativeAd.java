// Stand-in for Play services ads' native ad format (closed ad SDK, not served): the ad type only.
package com.google.android.gms.ads.formats;

public abstract class NativeAd {
}
