/*
 * Builds a single AdEntity: callers set the public properties, pick at most one raw creative with
 * creativeNative or creativeVideo, and append creative maps through creatives. Then build passes
 * everything by position to the AdEntity constructor. Fields left unset keep their zero or null
 * defaults.
 */
package com.zenvitec.lib.mock.builder

import com.zenvitec.lib.apiclient.feature.ad.AdEntity

class AdBuilder {
    var id: Int = 0
    /**
     * Set only by creativeNative or creativeVideo; each overwrites it, so whichever runs last
     * wins.
     */
    private var rawCreative: Map<String, *>? = null
    var callToAction: String? = null
    var clickTrackers: List<String>? = null
    var failTrackers: List<String>? = null
    var impressionTrackers: List<String>? = null
    var revenueType: String? = null
    var payload: String? = null
    var extra: Map<String, String>? = null
    var landingType: Int = 0
    var actionReward: Int = 0
    var landingReward: Int = 0
    var meta: Map<String, String>? = null
    var network: String? = null
    var ttl: Int = 0
    var unlockReward: Int = 0
    var adReportData: String? = null
    var rewardStatus: String? = null
    var name: String? = null
    var integrationType: String? = null
    var preferredBrowser: String? = null

    private val creatives = mutableListOf<Map<String, Any>>()

    /**
     * Values go in by position, so this argument order must match the AdEntity constructor's
     * parameter order.
     */
    fun build(): AdEntity {
        return AdEntity(
                id,
                rawCreative,
                callToAction,
                clickTrackers,
                failTrackers,
                impressionTrackers,
                revenueType,
                payload,
                extra,
                landingType,
                actionReward,
                landingReward,
                meta,
                network,
                ttl,
                unlockReward,
                adReportData,
                rewardStatus,
                name,
                integrationType,
                preferredBrowser,
                creatives
        )
    }

    /**
     * Runs block on a fresh Creatives and adds all of its elements here, so repeated calls
     * accumulate rather than replace.
     */
    fun creatives(block: Creatives.() -> Unit) {
        val newCreatives = Creatives()
        creatives.addAll(newCreatives.apply(block))
    }

    fun creativeNative(block: CreativeNativeBuilder.() -> Unit) {
        val creative = CreativeNativeBuilder().apply(block)
        this.rawCreative = creative.build()
    }

    fun creativeVideo(block: CreativeVideoBuilder.() -> Unit) {
        val creative = CreativeVideoBuilder().apply(block)
        this.rawCreative = creative.build()
    }
}
