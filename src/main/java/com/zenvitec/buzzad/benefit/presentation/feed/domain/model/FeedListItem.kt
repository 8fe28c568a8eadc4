/*
 * Models each row of a feed list as a sealed hierarchy in which every subclass reports a view-type
 * integer taken from a ViewType ordinal. Rows that carry an ad expose it through AdHolder.
 * NativeAdHolder derives that ad from a wrapped NativeAd, so ad rows only store the NativeAd. The
 * filter and privacy-policy rows carry the UiObjects marker instead. The companion turns a raw ad
 * into the right row, checking the creative type first and the revenue type second, and tells the
 * UI view types apart from ad and article ones.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.domain.model

import com.zenvitec.buzzad.benefit.core.ad.AdRevenueType
import com.zenvitec.buzzad.benefit.core.models.CreativeBannerSdk
import com.zenvitec.buzzad.benefit.core.models.CreativeSdk
import com.zenvitec.buzzad.benefit.core.models.CreativeWeb
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd

/** Feed의 View 아이템 종류를 나타냅니다.  */
sealed class FeedListItem {
    /**
     * Returns a ViewType ordinal, so the number any item reports depends on the order of the enum
     * entries.
     */
    abstract fun getViewType(): Int

    /** view item 종류.  */
    enum class ViewType {
        AD,
        CPS_AD,
        ARTICLE,

        SDK_AD, //CREATIVE_SDK

        SDK_BANNER, //CREATIVE_BANNER_SDK

        FILTER,
        PRIVACY_POLICY,
        HTML_AD
    }

    /**
     * Marker with no members, implemented only by Filter and PrivacyPolicy.
     */
    interface UiObjects

    interface AdHolder {
        fun getAd(): com.zenvitec.buzzad.benefit.core.models.Ad
    }

    interface NativeAdHolder : AdHolder {
        fun getNativeAd(): NativeAd
        /**
         * Default implementation, so implementers supply only getNativeAd and the ad always comes
         * from that NativeAd.
         */
        override fun getAd(): com.zenvitec.buzzad.benefit.core.models.Ad {
            return getNativeAd().ad
        }
    }

    /** 광고 아이템  */
    data class Ad(private val nativeAd: NativeAd) : FeedListItem(), NativeAdHolder {
        override fun getViewType(): Int {
            return ViewType.AD.ordinal
        }

        override fun getNativeAd(): NativeAd {
            return nativeAd
        }
    }

    /** CPS 광고 아이템  */
    data class CpsAd(private val nativeAd: NativeAd) : FeedListItem(), NativeAdHolder {
        override fun getViewType(): Int {
            return ViewType.CPS_AD.ordinal
        }

        override fun getNativeAd(): NativeAd {
            return nativeAd
        }
    }

    /** 기사 아이템  */
    data class Article(val nativeArticle: NativeArticle) : FeedListItem() {
        override fun getViewType(): Int {
            return ViewType.ARTICLE.ordinal
        }

    }

    /** SDK Native 아이템 */
    data class SdkAd(private val nativeAd: NativeAd) : FeedListItem(), NativeAdHolder {
        override fun getViewType(): Int {
            return ViewType.SDK_AD.ordinal
        }

        override fun getNativeAd(): NativeAd {
            return nativeAd
        }
    }

    /** SDK Banner 아이템 */
    data class SdkBanner(private val nativeAd: NativeAd) : FeedListItem(), NativeAdHolder {
        override fun getViewType(): Int {
            return ViewType.SDK_BANNER.ordinal
        }

        override fun getNativeAd(): NativeAd {
            return nativeAd
        }
    }

    /** Filter UI 아이템  */
    data class Filter(val filters: List<String>) : FeedListItem(),
        UiObjects {
        override fun getViewType(): Int {
            return ViewType.FILTER.ordinal
        }
    }

    /** Privacy Policy UI 아이템  */
    object PrivacyPolicy : FeedListItem(), UiObjects {
        override fun getViewType(): Int {
            return ViewType.PRIVACY_POLICY.ordinal
        }
    }

    /** HTML 광고 아이템 */
    data class HtmlAd(private val ad: com.zenvitec.buzzad.benefit.core.models.Ad) : FeedListItem(), AdHolder {
        override fun getViewType(): Int {
            return ViewType.HTML_AD.ordinal
        }

        override fun getAd(): com.zenvitec.buzzad.benefit.core.models.Ad {
            return ad
        }
    }

    companion object {
        @JvmStatic
        fun isUiViewType(viewType: Int): Boolean {
            // True only for FILTER (5) and PRIVACY_POLICY (6); a new list is built on every call.
            return listOf(
                ViewType.FILTER.ordinal,
                ViewType.PRIVACY_POLICY.ordinal
            ).contains(viewType)
        }

        /**
         * The checks run in order, so creative type wins over revenue type: a CPS ad with a
         * CreativeSdk creative becomes SdkAd, not CpsAd. unitId is passed to NativeAd.fromAd in
         * every branch except the HtmlAd one, where it goes unused.
         */
        fun getFeedListItemFromAd(unitId: String, ad: com.zenvitec.buzzad.benefit.core.models.Ad): FeedListItem {
            return if(ad.creative is CreativeWeb){
                HtmlAd(ad = ad)
            } else if (ad.creative is CreativeSdk) {
                SdkAd(nativeAd = NativeAd.fromAd(ad, unitId))
            } else if (ad.creative is CreativeBannerSdk) {
                SdkBanner(nativeAd = NativeAd.fromAd(ad, unitId))
            } else if (AdRevenueType.CPS == AdRevenueType.getAdRevenueTypeFromName(ad.revenueType)) {
                CpsAd(nativeAd = NativeAd.fromAd(ad, unitId))
            } else{
                // Fallback for any other creative whose revenue type name does not resolve to CPS.
                Ad(nativeAd = NativeAd.fromAd(ad, unitId))
            }
        }
    }
}
