// Plain stand-in for the ad network loader SDK (com.zenvitec.adnadloader, closed, not served), which
// loads and draws the ads of outside ad networks in the reward SDK's feed. No ad network is integrated
// here: every load reports no fill, so nothing is ever drawn. Only the members the feed calls.
// Its R: the SDK's own resources (its text style and colour), which the app's res holds.
package com.zenvitec.adnadloader;

public final class R {
    public static final class style {
        public static final int bzv_h9 = com.weltabex.R.style.bzv_h9;
    }

    public static final class color {
        public static final int bz_text_description = com.weltabex.R.color.bz_text_description;
    }
}
