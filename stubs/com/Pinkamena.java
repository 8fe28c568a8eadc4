// Stand-in for com.Pinkamena, the placeholder an ad-removal patch left in the app where it loaded and
// showed its AdMob ads (not served; no source): DianePie() does nothing, so those ads are never
// requested or shown, as in the patched app.
package com;

public class Pinkamena {
    public static void DianePie() {
    }
}
