/*
 * Maps the ad "query_params" JSON object with Gson; the singular "category" key fills the plural
 * categories list, and any list may be null.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.data.dto

import com.google.gson.annotations.SerializedName

data class FeedAdQueryParamsConfig(
    @SerializedName("revenue_types") val revenueTypes: List<String>? = null,
    @SerializedName("category") val categories: List<String>? = null,
    @SerializedName("cps_category") val cpsCategories: List<String>? = null
)
