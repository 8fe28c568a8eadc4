// Plain stand-in for the ad network loader SDK (com.zenvitec.adnadloader, closed, not served), which
// loads and draws the ads of outside ad networks in the reward SDK's feed. No ad network is integrated
// here: every load reports no fill, so nothing is ever drawn. Only the members the feed calls.
package com.zenvitec.adnadloader;

import com.zenvitec.imageloader.ImageLoader;

/** A loaded ad network native ad, drawn into the views of a binder. */
public interface SdkRenderer {
    void render(AdnViewBinder binder, ImageLoader imageLoader);

    void destroy();
}
