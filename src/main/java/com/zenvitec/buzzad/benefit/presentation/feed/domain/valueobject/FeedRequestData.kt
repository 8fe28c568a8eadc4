/*
 * Combines the ad and article settings for one feed request and exposes the ad query lists as
 * arrays, building a new array on each read.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.domain.valueobject

import com.google.gson.annotations.SerializedName

data class FeedRequestData(
    @SerializedName("ad")
    val adConfig: FeedRequestAdConfig,
    @SerializedName("article")
    val articleConfig: FeedRequestArticleConfig,
) {
    /**
     * Null when the JSON gave no categories list.
     */
    val categories: Array<String>?
        get() = adConfig.queryParams.categories?.toTypedArray()

    val cpsCategories: Array<String>?
        get() = adConfig.queryParams.cpsCategories?.toTypedArray()

    val revenueTypes: Array<String>?
        get() = adConfig.queryParams.revenueTypes?.toTypedArray()

    val shouldLoadArticle: Boolean
        get() = articleConfig.enabled
}
