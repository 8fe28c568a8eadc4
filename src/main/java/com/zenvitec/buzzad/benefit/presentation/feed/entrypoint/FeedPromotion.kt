/*
 * Immutable description of a feed promotion: the source unit and placement, resource ids for its
 * creative, icon, title and call to action, plus plain description text.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.entrypoint

import androidx.annotation.DrawableRes
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes

data class FeedPromotion(
    val fromUnitId: String,
    val fromPlacementType: PlacementType,
    @param:DrawableRes val creativeId: Int,
    @param:DrawableRes val publisherIconId: Int,
    @param:StringRes val titleId: Int,
    @param:PluralsRes val titleWithBaseRewardId: Int?,
    val description: String,
    @param:StringRes val ctaId: Int,
    @param:PluralsRes val ctaWithBaseRewardId: Int,
)
