// Plain stand-in for the closed roulette game SDK's event (com.zenvitec.buzzroulette, not served): the button
// colours the benefit SDK hands the roulette's screens over its RxBus.
package com.zenvitec.buzzroulette.eventbus;

import com.zenvitec.buzzresource.ZenvitecButtonConfig;

public final class RouletteSetButtonConfigEvent {
    public final ZenvitecButtonConfig buttonConfig;
    public final ZenvitecButtonConfig secondaryButtonConfig;

    public RouletteSetButtonConfigEvent(ZenvitecButtonConfig buttonConfig, ZenvitecButtonConfig secondaryButtonConfig) {
        this.buttonConfig = buttonConfig;
        this.secondaryButtonConfig = secondaryButtonConfig;
    }
}
