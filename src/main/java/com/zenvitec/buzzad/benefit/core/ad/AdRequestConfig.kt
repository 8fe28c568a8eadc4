/*
 * Holds the options of one ads request and is built only through Builder. The defaults are no
 * count, NATIVE only, no refresh and no filters.
 */
package com.zenvitec.buzzad.benefit.core.ad

/**
 * What an ads request asks for. refresh starts over from the first page.
 */
class AdRequestConfig private constructor(
    val count: Int?,
    val supportedTypes: List<AdType>,
    val refresh: Boolean,
    val revenueTypes: Array<String>?,
    val categories: Array<String>?,
    val cpsCategories: Array<String>?,
) {
    /**
     * Each setter returns the builder for chaining. Arrays and the list are stored by reference,
     * so changing them after build also changes the built config.
     */
    class Builder {
        private var count: Int? = null
        private var supportedTypes: List<AdType> = listOf(AdType.NATIVE)
        private var refresh = false
        private var revenueTypes: Array<String>? = null
        private var categories: Array<String>? = null
        private var cpsCategories: Array<String>? = null

        fun count(count: Int?) = apply { this.count = count }
        fun supportedTypes(supportedTypes: List<AdType>) = apply { this.supportedTypes = supportedTypes }
        fun refresh(refresh: Boolean) = apply { this.refresh = refresh }
        fun revenueTypes(revenueTypes: Array<String>?) = apply { this.revenueTypes = revenueTypes }
        fun categories(categories: Array<String>?) = apply { this.categories = categories }
        fun cpsCategories(cpsCategories: Array<String>?) = apply { this.cpsCategories = cpsCategories }

        /**
         * build can be called more than once; each call makes a new config from the values set so
         * far.
         */
        fun build() = AdRequestConfig(count, supportedTypes, refresh, revenueTypes, categories, cpsCategories)
    }
}
