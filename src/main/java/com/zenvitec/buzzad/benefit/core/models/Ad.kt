/*
 * Models an ad as the UI reads it. The text getters prefer the creative's values, and the reward
 * depends on whether an action reward is set. from() maps the API's AdEntity, turns missing
 * tracker lists into empty ones and reads the product from a loose map.
 */
package com.zenvitec.buzzad.benefit.core.models

import com.zenvitec.buzzad.benefit.core.ad.AdRevenueType
import com.zenvitec.lib.apiclient.feature.ad.AdEntity

/**
 * An ad of a unit: its creative, texts, trackers and reward. An action ad rewards an action
 * (actionReward), the others the landing (landingReward).
 */
class Ad(
    val id: Long,
    val creative: Creative?,
    private val adCallToAction: String?,
    val revenueType: String?,
    val payload: String?,
    val extra: Map<String, String>?,
    val impressionUrls: List<String>,
    val clickBeacons: List<String>,
    private val actionReward: Int,
    private val landingReward: Int,
    val product: Product? = null,
) {
    val title: String? get() = creative?.title
    val description: String? get() = creative?.description
    val iconUrl: String? get() = creative?.iconUrl
    /**
     * The creative's call to action wins; the ad's own one is used only when the creative has
     * none.
     */
    val callToAction: String? get() = creative?.callToAction ?: adCallToAction

    /**
     * For example, actionReward 0 with landingReward 10 gives a landing ad worth 10. An
     * actionReward of 5 gives a reward of 5, whatever the landing reward is.
     */
    val isActionType: Boolean get() = actionReward > 0
    val reward: Int get() = if (isActionType) actionReward else landingReward

    /**
     * Compares the revenue type with the CPS value, ignoring case.
     */
    fun isCps(): Boolean = revenueType.equals(AdRevenueType.CPS.value, ignoreCase = true)

    /**
     * Goes from false to true only through markAsImpressed and never back.
     */
    var isImpressed = false
        private set

    fun markAsImpressed() {
        isImpressed = true
    }

    /**
     * An ad whose creative this SDK can show.
     */
    fun isValid(): Boolean = creative != null

    companion object {
        @JvmStatic
        fun from(entity: AdEntity) = Ad(
            entity.id.toLong(),
            entity.creative?.let { Creative.from(it) },
            entity.callToAction,
            entity.revenueType,
            entity.payload,
            entity.extra,
            entity.impressionTrackers.orEmpty(),
            entity.clickTrackers.orEmpty(),
            entity.actionReward,
            entity.landingReward,
            entity.product?.let {
                // A field of the wrong type or a missing field becomes null, and a missing price
                // becomes 0. Any numeric type is read as a float.
                Product(
                    it["category"] as? String,
                    (it["price"] as? Number)?.toFloat() ?: 0f,
                    (it["discounted_price"] as? Number)?.toFloat(),
                    it["price_check_url"] as? String,
                )
            },
        )
    }
}
