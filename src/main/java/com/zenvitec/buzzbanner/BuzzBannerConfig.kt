/*
 * Immutable placement ID and banner size, built with Builder; unset values default to an empty
 * placement ID and W320XH50.
 */
package com.zenvitec.buzzbanner

class BuzzBannerConfig private constructor(builder: Builder) {
    val placementId: String = builder.placementId
    val bannerSize: BuzzBanner.BannerSize = builder.bannerSize

    class Builder {
        /**
         * These setters are public, so the values can be assigned directly as well as through the
         * fluent methods.
         */
        var placementId: String = ""
        var bannerSize: BuzzBanner.BannerSize = BuzzBanner.BannerSize.W320XH50

        fun placementId(placementId: String) = apply { this.placementId = placementId }
        fun bannerSize(bannerSize: BuzzBanner.BannerSize) = apply { this.bannerSize = bannerSize }

        fun build() = BuzzBannerConfig(this)
    }
}
