/*
 * Builder takes the two required ids in its constructor, and chained setters fill in the optional
 * ones. build() copies every value into the binder's read-only properties. The binder's
 * constructor is private, so a binder is only made through the builder.
 */
package com.zenrovel.cashblock.ad.plus.basement.viewbinder

/**
 * Where an AppLovin MAX native ad goes: its layout, the ad view and the view of each part (null: the
 * layout has none).
 */
class AppLovinMaxNativeViewBinder private constructor(builder: Builder) {
    /**
     * Copied once at construction; later setter calls on the same builder do not change a built
     * binder.
     */
    val nativeAdLayoutId = builder.nativeAdLayoutId
    val nativeAdViewId = builder.nativeAdViewId
    val titleViewId = builder.titleViewId
    val bodyViewId = builder.bodyViewId
    val advertiserViewId = builder.advertiserViewId
    val iconViewId = builder.iconViewId
    val mediaViewId = builder.mediaViewId
    val optionViewId = builder.optionViewId
    val ctaViewId = builder.ctaViewId

    /**
     * Each setter stores one id and returns the same builder, so calls chain: Builder(layout,
     * adView).setTitleViewId(t).setCtaViewId(c).build() leaves the other parts null.
     */
    class Builder(val nativeAdLayoutId: Int, val nativeAdViewId: Int) {
        var titleViewId: Int? = null
            /**
             * Only the setters below assign it; callers can read it but not set it.
             */
            private set
        var bodyViewId: Int? = null
            private set
        var advertiserViewId: Int? = null
            private set
        var iconViewId: Int? = null
            private set
        var mediaViewId: Int? = null
            private set
        var optionViewId: Int? = null
            private set
        var ctaViewId: Int? = null
            private set

        fun setTitleViewId(viewId: Int) = apply { titleViewId = viewId }
        fun setBodyViewId(viewId: Int) = apply { bodyViewId = viewId }
        fun setAdvertiserViewId(viewId: Int) = apply { advertiserViewId = viewId }
        fun setIconViewId(viewId: Int) = apply { iconViewId = viewId }
        fun setMediaViewId(viewId: Int) = apply { mediaViewId = viewId }
        fun setOptionViewId(viewId: Int) = apply { optionViewId = viewId }
        fun setCtaViewId(viewId: Int) = apply { ctaViewId = viewId }
        fun build(): AppLovinMaxNativeViewBinder = AppLovinMaxNativeViewBinder(this)
    }
}
