/*
 * NativeAdLoaderParams are immutable once built. The Builder starts with no count, every optional
 * type enabled and no refresh. toAdRequestConfig is the only place the flags become the
 * AdRequestConfig that AdsLoader receives.
 */
package com.zenvitec.buzzad.benefit.presentation.nativead

import com.zenvitec.buzzad.benefit.core.ad.AdRequestConfig
import com.zenvitec.buzzad.benefit.core.ad.AdType

/**
 * What a [NativeAdLoader] asks for: how many ads (null: as many as the service gives), which
 * kinds besides native (and Covi video) ones, and whether to start over from the first page.
 */
class NativeAdLoaderParams private constructor(
    val count: Int?,
    val imageTypesEnabled: Boolean,
    val sdkTypeEnabled: Boolean,
    val sdkBannerLargeTypeEnabled: Boolean,
    val refresh: Boolean,
) {
    /**
     * NATIVE always comes first and VIDEO_SDK_COVI always comes last, with the enabled optional
     * types in between. For example, with images off and the defaults otherwise, the list is
     * NATIVE, SDK, SDK_BANNER_LARGE, VIDEO_SDK_COVI.
     */
    internal fun toAdRequestConfig(): AdRequestConfig {
        val types = mutableListOf(AdType.NATIVE)
        if (imageTypesEnabled) types.add(AdType.IMAGE)
        if (sdkTypeEnabled) types.add(AdType.SDK)
        if (sdkBannerLargeTypeEnabled) types.add(AdType.SDK_BANNER_LARGE)
        types.add(AdType.VIDEO_SDK_COVI)
        return AdRequestConfig.Builder().count(count).supportedTypes(types).refresh(refresh).build()
    }

    /**
     * Each setter returns the same builder, so calls chain. A setter that is never called keeps
     * the default shown on its field.
     */
    class Builder {
        private var count: Int? = null
        private var imageTypesEnabled = true
        private var sdkTypeEnabled = true
        private var sdkBannerLargeTypeEnabled = true
        private var refresh = false

        fun count(count: Int?) = apply { this.count = count }
        fun imageTypesEnabled(enabled: Boolean) = apply { imageTypesEnabled = enabled }
        fun sdkTypeEnabled(enabled: Boolean) = apply { sdkTypeEnabled = enabled }
        fun sdkBannerLargeTypeEnabled(enabled: Boolean) = apply { sdkBannerLargeTypeEnabled = enabled }
        fun refresh(refresh: Boolean) = apply { this.refresh = refresh }

        /**
         * Copies the current values, so changing the builder afterwards does not affect params
         * already built.
         */
        fun build() = NativeAdLoaderParams(count, imageTypesEnabled, sdkTypeEnabled, sdkBannerLargeTypeEnabled, refresh)
    }
}
