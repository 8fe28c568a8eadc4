/*
 * Collects the resource ids of a native ad layout through a chained Builder and converts them into
 * a FacebookNativeViewBinder. The layout id and the root ad view id are required when the Builder
 * is created. The eight slot ids are optional and remain null unless their setter runs. The
 * expected order is setters, then build(), then of(). build() copies each id into the adapter, so
 * changing the Builder afterwards leaves an existing adapter as it was.
 */
package com.zenrovel.cashblock.unit.adcash.adapter.nativead

import com.zenrovel.cashblock.ad.plus.basement.viewbinder.FacebookNativeViewBinder

internal class FacebookNativeViewAdapter private constructor(private val builder: Builder) {
    internal class Builder(
        val nativeAdLayoutId: Int,
        val nativeAdViewId: Int,
    ) {
        /**
         * The adapter can read each slot id, but only its setter can change it; null marks a slot
         * the caller skipped.
         */
        internal var titleId: Int? = null
            private set
        internal var bodyId: Int? = null
            private set
        internal var mediaViewId: Int? = null
            private set
        internal var adIconViewId: Int? = null
            private set
        internal var callToActionId: Int? = null
            private set
        internal var adChoiceViewId: Int? = null
            private set
        internal var sponsoredViewId: Int? = null
            private set
        internal var socialContextViewId: Int? = null
            private set

        /**
         * Returns this for chaining; a repeated call replaces the earlier id.
         */
        fun setTitleId(viewId: Int): Builder {
            titleId = viewId
            return this
        }

        fun setBodyId(viewId: Int): Builder {
            bodyId = viewId
            return this
        }

        fun setMediaViewId(viewId: Int): Builder {
            mediaViewId = viewId
            return this
        }

        fun setAdIconViewId(viewId: Int): Builder {
            adIconViewId = viewId
            return this
        }

        fun setCallToActionId(viewId: Int): Builder {
            callToActionId = viewId
            return this
        }

        fun setAdChoiceViewId(viewId: Int): Builder {
            adChoiceViewId = viewId
            return this
        }

        fun setSponsoredViewId(viewId: Int): Builder {
            sponsoredViewId = viewId
            return this
        }

        fun setSocialContextViewId(viewId: Int): Builder {
            socialContextViewId = viewId
            return this
        }

        /**
         * Hands this Builder to the private constructor, which is the only way to make an adapter.
         */
        fun build(): FacebookNativeViewAdapter {
            return FacebookNativeViewAdapter(builder = this)
        }
    }

    /**
     * Copied from the Builder when the adapter is constructed and never changed afterwards.
     */
    private val nativeAdLayoutId = builder.nativeAdLayoutId
    private val nativeAdViewId = builder.nativeAdViewId
    private val titleId = builder.titleId
    private val bodyId = builder.bodyId
    private val mediaViewId = builder.mediaViewId
    private val adIconViewId = builder.adIconViewId
    private val callToActionId = builder.callToActionId
    private val adChoiceViewId = builder.adChoiceViewId
    private val sponsoredViewId = builder.sponsoredViewId
    private val socialContextViewId = builder.socialContextViewId

    /**
     * Creates a fresh binder builder on each call, seeded with the layout and root view ids, then
     * forwards the optional ids one by one.
     */
    internal fun of(): FacebookNativeViewBinder {
        val viewBinderBuilder = FacebookNativeViewBinder.Builder(
            nativeAdLayoutId = this@FacebookNativeViewAdapter.nativeAdLayoutId,
            nativeAdViewId = this@FacebookNativeViewAdapter.nativeAdViewId
        )
        // Only set ids are passed on, so a null here leaves that slot of the binder builder
        // untouched.
        if (titleId != null) {
            viewBinderBuilder.setTitleId(titleId)
        }
        if (bodyId != null) {
            viewBinderBuilder.setBodyId(bodyId)
        }
        if (mediaViewId != null) {
            viewBinderBuilder.setMediaViewId(mediaViewId)
        }
        if (adIconViewId != null) {
            viewBinderBuilder.setAdIconViewId(adIconViewId)
        }
        if (callToActionId != null) {
            viewBinderBuilder.setCallToActionId(callToActionId)
        }
        if (adChoiceViewId != null) {
            viewBinderBuilder.setAdChoiceViewId(adChoiceViewId)
        }
        if (sponsoredViewId != null) {
            viewBinderBuilder.setSponsoredViewId(sponsoredViewId)
        }
        if (socialContextViewId != null) {
            viewBinderBuilder.setSocialContextViewId(socialContextViewId)
        }
        return viewBinderBuilder.build()
    }
}
