/*
 * Gathers the resource ids of a native ad layout through a chained Builder and turns them into an
 * AppLovinMaxNativeViewBinder. The layout id and the root ad view id are required when the Builder
 * is created. The seven slot ids are optional and stay null until set. Callers set ids, call
 * build(), then call of(). build() copies every id into the adapter, so later setter calls on that
 * Builder do not reach an adapter already built.
 */
package com.zenrovel.cashblock.unit.adcash.adapter.nativead

import com.zenrovel.cashblock.ad.plus.basement.viewbinder.AppLovinMaxNativeViewBinder

internal class AppLovinMaxNativeViewAdapter private constructor(private val builder: Builder) {
    internal class Builder(
        val nativeAdLayoutId: Int,
        val nativeAdViewId: Int,
    ) {
        /**
         * Readable by the adapter but writable only through the matching setter; null means the
         * slot was never set and will not be forwarded.
         */
        internal var titleViewId: Int? = null
            private set
        internal var bodyViewId: Int? = null
            private set
        internal var advertiserViewId: Int? = null
            private set
        internal var iconViewId: Int? = null
            private set
        internal var mediaViewId: Int? = null
            private set
        internal var optionViewId: Int? = null
            private set
        internal var ctaViewId: Int? = null
            private set

        /**
         * Returns the same Builder so calls chain; calling a setter twice keeps only the last id.
         */
        fun setTitleViewId(viewId: Int): Builder {
            titleViewId = viewId
            return this
        }

        fun setBodyViewId(viewId: Int): Builder {
            bodyViewId = viewId
            return this
        }

        fun setAdvertiserViewId(viewId: Int): Builder {
            advertiserViewId = viewId
            return this
        }

        fun setIconViewId(viewId: Int): Builder {
            iconViewId = viewId
            return this
        }

        fun setMediaViewId(viewId: Int): Builder {
            mediaViewId = viewId
            return this
        }

        fun setOptionViewId(viewId: Int): Builder {
            optionViewId = viewId
            return this
        }

        fun setCtaViewId(viewId: Int): Builder {
            ctaViewId = viewId
            return this
        }

        fun build(): AppLovinMaxNativeViewAdapter {
            return AppLovinMaxNativeViewAdapter(this)
        }
    }

    /**
     * Set once from the Builder at construction, so these hold the Builder's values as they were
     * when build() ran.
     */
    private val nativeAdLayoutId: Int = builder.nativeAdLayoutId
    private val nativeAdViewId: Int = builder.nativeAdViewId
    private val titleViewId: Int? = builder.titleViewId
    private val bodyViewId: Int? = builder.bodyViewId
    private val advertiserViewId: Int? = builder.advertiserViewId
    private val iconViewId: Int? = builder.iconViewId
    private val mediaViewId: Int? = builder.mediaViewId
    private val optionViewId: Int? = builder.optionViewId
    private val ctaViewId: Int? = builder.ctaViewId

    /**
     * Each call creates a new binder builder from the two required ids, then forwards only the
     * optional ids that were set.
     */
    internal fun of(): AppLovinMaxNativeViewBinder {
        val viewBinderBuilder = AppLovinMaxNativeViewBinder.Builder(
            nativeAdLayoutId = this@AppLovinMaxNativeViewAdapter.nativeAdLayoutId,
            nativeAdViewId = this@AppLovinMaxNativeViewAdapter.nativeAdViewId
        )
        // A null slot is skipped, so the binder builder gets no value for it; because the field is
        // a private val, it is smart-cast to Int inside the branch.
        if (titleViewId != null) {
            viewBinderBuilder.setTitleViewId(titleViewId)
        }
        if (bodyViewId != null) {
            viewBinderBuilder.setBodyViewId(bodyViewId)
        }
        if (advertiserViewId != null) {
            viewBinderBuilder.setAdvertiserViewId(advertiserViewId)
        }
        if (iconViewId != null) {
            viewBinderBuilder.setIconViewId(iconViewId)
        }
        if (mediaViewId != null) {
            viewBinderBuilder.setMediaViewId(mediaViewId)
        }
        if (optionViewId != null) {
            viewBinderBuilder.setOptionViewId(optionViewId)
        }
        if (ctaViewId != null) {
            viewBinderBuilder.setCtaViewId(ctaViewId)
        }
        return viewBinderBuilder.build()
    }
}
