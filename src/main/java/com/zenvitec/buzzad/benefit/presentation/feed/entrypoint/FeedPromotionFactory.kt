/*
 * Builds the carousel promotion for one unit from fixed bundled resources, with no base-reward
 * title and an empty description.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.entrypoint

import com.zenvitec.buzzad.benefit.presentation.feed.R

class FeedPromotionFactory(private val unitId: String) {
    /**
     * Each call returns a new promotion with the same values, so results compare equal.
     */
    fun buildForCarousel(): FeedPromotion =
        FeedPromotion(
            unitId,
            PlacementType.CAROUSEL,
            R.drawable.bzv_feed_promotion_creative,
            R.drawable.bzv_feed_promotion_publisher_icon,
            R.string.bz_feed_promotion_title,
            null,
            description = "",
            ctaId = R.string.bz_feed_promotion_cta,
            ctaWithBaseRewardId = R.plurals.bz_feed_promotion_cta_with_reward,
        )
}
