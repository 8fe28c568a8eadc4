// Stand-in for Play services ads' content native ad (closed ad SDK, not served): the SDK's loader makes
// these; with no ad server none is ever loaded.
package com.google.android.gms.ads.formats;

public abstract class NativeContentAd extends NativeAd {
    public abstract void destroy();
}
