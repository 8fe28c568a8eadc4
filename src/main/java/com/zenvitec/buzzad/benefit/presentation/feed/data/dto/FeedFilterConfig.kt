/*
 * Pairs a filter's name with its request data; either may be null.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.data.dto

import com.google.gson.annotations.SerializedName

data class FeedFilterConfig(
    @SerializedName("name") val name: String? = null,
    @SerializedName("data") val data: FeedRequestData? = null
)
