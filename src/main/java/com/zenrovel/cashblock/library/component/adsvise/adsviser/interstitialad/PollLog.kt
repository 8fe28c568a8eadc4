/*
 * Builds the poll log line; the queue count is read when invoked, so it reflects the queue after
 * the property was removed.
 */
package com.zenrovel.cashblock.library.component.adsvise.adsviser.interstitialad

internal class PollLog(
    private val property: InterstitialProperty,
    private val adsviser: InterstitialAdsviser
) : Function0<String> {

    override fun invoke(): String {
        return "poll { type: ${property.unitType.name}, q-count: ${adsviser.loaderQueues.size}, pid: ${property.placementID}, v-interval: ${property.videoInterval} }"
    }

}
