/*
 * Used by the root config, each filter and each tab; it splits request data into an "ad" part and
 * a "content" part.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.data.dto

import com.google.gson.annotations.SerializedName

data class FeedRequestData(
    @SerializedName("ad") val adConfig: FeedRequestAdConfig? = null,
    @SerializedName("content") val contentConfig: FeedRequestContentConfig? = null
)
