/*
 * Holds a nullable content "enabled" flag, so a null value stays distinct from false.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.data.dto

import com.google.gson.annotations.SerializedName

data class FeedRequestContentConfig(
    @SerializedName("enabled") val enabled: Boolean? = null
)
