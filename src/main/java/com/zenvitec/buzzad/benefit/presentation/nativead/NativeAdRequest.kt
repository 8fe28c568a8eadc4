/*
 * An immutable load request that carries only the image-type flag, which Builder defaults to
 * false. The ad count is fixed at one.
 */
package com.zenvitec.buzzad.benefit.presentation.nativead

/**
 * NativeAdRequest is used to load a [NativeAd] through [BuzzAdNative].
 */
class NativeAdRequest private constructor(
    val imageTypeEnabled: Boolean
) {

    /**
     * This is not a constructor parameter, so every request reports 1.
     */
    val adCount : Int = 1

    class Builder {
        private var imageTypeEnabled = false

        fun imageTypeEnabled(enabled: Boolean): Builder {
            this.imageTypeEnabled = enabled
            return this
        }

        fun build(): NativeAdRequest {
            return NativeAdRequest(
                imageTypeEnabled = imageTypeEnabled
            )
        }
    }
}
