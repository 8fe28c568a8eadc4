package com.zenvitec.buzzad.benefit.presentation.feed

import com.zenvitec.buzzad.benefit.config.UnitConfig
import com.zenvitec.buzzad.benefit.core.article.ArticleCategory
import com.zenvitec.buzzad.benefit.presentation.feed.ad.AdsAdapter
import com.zenvitec.buzzad.benefit.presentation.feed.ad.DefaultAdsAdapter
import com.zenvitec.buzzad.benefit.presentation.feed.header.FeedHeaderViewAdapter
import java.io.Serializable

/**
 * The feed unit's config: its unit id, the screen it opens in and the classes that draw its ads,
 * shopping ads, header and toolbar (made by the feed screen).
 */
class FeedConfig private constructor(builder: Builder) : UnitConfig, Serializable {
    override val unitId: String = builder.unitId
    val uiType: UiType = builder.uiType
    val adsAdapterClass: Class<*>? = builder.adsAdapterClass
    val cpsAdsAdapterClass: Class<*>? = builder.cpsAdsAdapterClass
    val feedHeaderViewAdapterClass: Class<out FeedHeaderViewAdapter>? = builder.feedHeaderViewAdapterClass
    val feedToolbarHolderClass: Class<*>? = builder.feedToolbarHolderClass
    /** The article categories the feed asks for (null: all), and whether it takes HTML and image ads: no builder call sets them. */
    val articleCategories: List<ArticleCategory>? = null
    val isHtmlTypeEnabled: Boolean = false
    val isImageTypeEnabled: Boolean = false

    /**
     * The ad rows of adsAdapterClass when it is an AdsAdapter, else the default ones.
     */
    @Suppress("UNCHECKED_CAST")
    fun buildAdsAdapter(): AdsAdapter<AdsAdapter.NativeAdViewHolder> =
        adsAdapterClass?.newInstance() as? AdsAdapter<AdsAdapter.NativeAdViewHolder> ?: DefaultAdsAdapter()

    enum class UiType {
        Fullscreen,
        BottomSheet,
    }

    class Builder(internal val unitId: String) {
        internal var uiType = UiType.Fullscreen
        internal var adsAdapterClass: Class<*>? = null
        internal var cpsAdsAdapterClass: Class<*>? = null
        internal var feedHeaderViewAdapterClass: Class<out FeedHeaderViewAdapter>? = null
        internal var feedToolbarHolderClass: Class<*>? = null

        fun uiType(uiType: UiType) = apply { this.uiType = uiType }

        fun adsAdapterClass(adsAdapterClass: Class<*>) = apply { this.adsAdapterClass = adsAdapterClass }

        fun cpsAdsAdapterClass(cpsAdsAdapterClass: Class<*>) = apply { this.cpsAdsAdapterClass = cpsAdsAdapterClass }

        fun feedHeaderViewAdapterClass(feedHeaderViewAdapterClass: Class<out FeedHeaderViewAdapter>) =
            apply { this.feedHeaderViewAdapterClass = feedHeaderViewAdapterClass }

        fun feedToolbarHolderClass(feedToolbarHolderClass: Class<*>) = apply { this.feedToolbarHolderClass = feedToolbarHolderClass }

        fun build() = FeedConfig(this)
    }
}
