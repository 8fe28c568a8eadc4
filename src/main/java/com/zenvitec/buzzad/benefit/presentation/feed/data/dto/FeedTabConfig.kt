/*
 * Describes one tab: a name, its own request data and its own filter list, in the same shape as
 * the root config's data and filters fields.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.data.dto

import com.google.gson.annotations.SerializedName

data class FeedTabConfig(
    @SerializedName("name") val name: String? = null,
    @SerializedName("data") val data: FeedRequestData? = null,
    @SerializedName("filters") val filters: List<FeedFilterConfig>? = null
)
