/*
 * Builder holds the layout and ad view ids it needs from the start, and each optional part is
 * added by a setter that returns the builder itself. build() hands the builder to the private
 * constructor, which copies every id into a read-only property. Parts whose setter was never
 * called stay null.
 */
package com.zenrovel.cashblock.ad.plus.basement.viewbinder

/**
 * Where a Facebook native ad goes: its layout, the ad view and the view of each part (null: the
 * layout has none).
 */
class FacebookNativeViewBinder private constructor(builder: Builder) {
    /**
     * Read from the builder once here, so the binder keeps these values even if the builder is
     * changed afterwards.
     */
    val nativeAdLayoutId = builder.nativeAdLayoutId
    val nativeAdViewId = builder.nativeAdViewId
    val titleId = builder.titleId
    val bodyId = builder.bodyId
    val mediaViewId = builder.mediaViewId
    val adIconViewId = builder.adIconViewId
    val callToActionId = builder.callToActionId
    val adChoiceViewId = builder.adChoiceViewId
    val sponsoredViewId = builder.sponsoredViewId
    val socialContextViewId = builder.socialContextViewId

    /**
     * A chain such as Builder(layout, adView).setTitleId(t).setAdChoiceViewId(c).build() sets two
     * parts and leaves the other six null.
     */
    class Builder(val nativeAdLayoutId: Int, val nativeAdViewId: Int) {
        var titleId: Int? = null
            /**
             * Private setter: only the chained set methods below change it.
             */
            private set
        var bodyId: Int? = null
            private set
        var mediaViewId: Int? = null
            private set
        var adIconViewId: Int? = null
            private set
        var callToActionId: Int? = null
            private set
        var adChoiceViewId: Int? = null
            private set
        var sponsoredViewId: Int? = null
            private set
        var socialContextViewId: Int? = null
            private set

        fun setTitleId(viewId: Int) = apply { titleId = viewId }
        fun setBodyId(viewId: Int) = apply { bodyId = viewId }
        fun setMediaViewId(viewId: Int) = apply { mediaViewId = viewId }
        fun setAdIconViewId(viewId: Int) = apply { adIconViewId = viewId }
        fun setCallToActionId(viewId: Int) = apply { callToActionId = viewId }
        fun setAdChoiceViewId(viewId: Int) = apply { adChoiceViewId = viewId }
        fun setSponsoredViewId(viewId: Int) = apply { sponsoredViewId = viewId }
        fun setSocialContextViewId(viewId: Int) = apply { socialContextViewId = viewId }
        fun build(): FacebookNativeViewBinder = FacebookNativeViewBinder(this)
    }
}
