/*
 * Holds only the ad query parameters, which are read from "query_params" inside the "ad" object.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.data.dto

import com.google.gson.annotations.SerializedName

data class FeedRequestAdConfig(
    @SerializedName("query_params") val queryParams: FeedAdQueryParamsConfig? = null
)
