/*
 * Fires campaign event URLs without waiting for their results. Each request is subscribed on the
 * io scheduler, its outcome is only logged, and the returned disposable is dropped, so callers can
 * neither cancel nor observe it.
 */
package com.zenvitec.buzzad.benefit.core.ad

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.network.CampaignEventServiceApi
import com.zenvitec.lib.BuzzLog
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * Calls a campaign's event URLs (impressions, click beacons) in the background; a failed call is
 * only logged.
 */
class CampaignEventDispatcher {
    @Inject
    lateinit var campaignEventServiceApi: CampaignEventServiceApi

    init {
        BuzzAdBenefitBase.getInstance().benefitBaseComponent.inject(this)
    }

    fun requestImpression(url: String) = request("impression", url)

    fun requestClickBeacon(url: String) = request("click beacon", url)

    /**
     * The event label appears only in the log line, as in "Sent impression: <url>".
     */
    private fun request(event: String, url: String) {
        campaignEventServiceApi.requestEvent(url).subscribeOn(Schedulers.io())
            .subscribe({ BuzzLog.d(TAG, "Sent $event: $url") }, { BuzzLog.e(TAG, "Failed to send $event: $url", it) })
    }

    companion object {
        private const val TAG = "CampaignEventDispatcher"
    }
}
