/*
 * Holds the options for a native ad request, built through its Builder: adCount stays null unless
 * set, and imageTypeEnabled defaults to false.
 */
package com.zenvitec.buzzad.benefit.presentation.nativead

class NativeAdsRequest private constructor(
    val adCount: Int?,
    val imageTypeEnabled: Boolean
) {
    class Builder {
        private var adCount: Int? = null
        private var imageTypeEnabled: Boolean = false

        fun adCount(count: Int): Builder {
            this.adCount = count
            return this
        }

        fun imageTypeEnabled(enabled: Boolean): Builder {
            this.imageTypeEnabled = enabled
            return this
        }

        /**
         * Copies the builder's current values, so one builder can build several requests.
         */
        fun build(): NativeAdsRequest {
            return NativeAdsRequest(adCount, imageTypeEnabled)
        }
    }
}
