/*
 * Holds the top-level feed settings: an auto-loading flag, default request data, a filter list and
 * a tab list, each of which may be null.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.data.dto

import com.google.gson.annotations.SerializedName

data class FeedRemoteConfig(
    @SerializedName("auto_loading") val autoLoadingEnabled: Boolean? = null,
    @SerializedName("data") val data: FeedRequestData? = null,
    @SerializedName("filters") val filters: List<FeedFilterConfig>? = null,
    @SerializedName("tabs") val tabs: List<FeedTabConfig>? = null
)
