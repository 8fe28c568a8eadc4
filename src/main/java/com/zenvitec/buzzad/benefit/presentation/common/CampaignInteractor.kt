package com.zenvitec.buzzad.benefit.presentation.common

import android.content.Context
import com.zenvitec.buzzad.benefit.core.ad.CampaignEventDispatcher
import com.zenvitec.buzzad.benefit.presentation.Launcher
import com.zenvitec.buzzad.benefit.presentation.NativeCampaign
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd

/**
 * Reports what the user does with a campaign shown in a feed session: its impressions and clicks
 * (click beacons) through the campaign event dispatcher.
 */
class CampaignInteractor(
    private val context: Context,
    private val sessionId: String?,
    private val campaignEventDispatcher: CampaignEventDispatcher,
    private val launcher: Launcher,
) {
    constructor(context: Context, campaignEventDispatcher: CampaignEventDispatcher, launcher: Launcher) :
        this(context, null, campaignEventDispatcher, launcher)

    fun impress(impressionUrls: List<String>) {
        impressionUrls.forEach { campaignEventDispatcher.requestImpression(it) }
    }

    fun callClickBeacons(clickBeacons: List<String>) {
        clickBeacons.forEach { campaignEventDispatcher.requestClickBeacon(it) }
    }

    /**
     * A click on the campaign: an ad's click beacons are called and the ad is clicked, then
     * onClicked goes on with what the click does.
     */
    fun click(nativeCampaign: NativeCampaign?, onClicked: () -> Unit) {
        if (nativeCampaign is NativeAd) {
            callClickBeacons(nativeCampaign.ad.clickBeacons)
            nativeCampaign.onClicked()
        }
        onClicked()
    }
}
