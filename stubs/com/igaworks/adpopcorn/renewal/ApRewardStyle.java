// Plain stand-in for the Adpopcorn offerwall SDK (IGAWorks, a closed ad SDK, not served): the offerwall's reward texts.
package com.igaworks.adpopcorn.renewal;

public class ApRewardStyle {
    public static String offerwallTitle;
}
