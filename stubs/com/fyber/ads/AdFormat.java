// Plain stand-in for the Fyber SDK (closed ad SDK, not served): the ad formats.
package com.fyber.ads;

public enum AdFormat { OFFER_WALL, REWARDED_VIDEO, INTERSTITIAL, BANNER }
