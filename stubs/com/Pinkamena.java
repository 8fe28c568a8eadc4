// Stand-in for com.Pinkamena (no source, not served): MainNewActivity calls DianePie() where it would
// load and show its AdMob banner and interstitial; it does nothing, so no such ad is requested or shown.
package com;

public class Pinkamena {
    public static void DianePie() {
    }
}
