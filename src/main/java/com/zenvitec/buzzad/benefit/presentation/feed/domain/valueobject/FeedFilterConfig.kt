/*
 * Pairs a filter's display name with the request data that is picked when that filter is selected.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.domain.valueobject

import com.google.gson.annotations.SerializedName

data class FeedFilterConfig(
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("data")
    val data: FeedRequestData? = null
)
