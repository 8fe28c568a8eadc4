package com.zenvitec.buzzad.benefit.core.models

import com.google.gson.annotations.SerializedName

/**
 * A content article of the feed.
 */
data class Article(
    @SerializedName("id") val id: String,
    @SerializedName("title") val title: String?,
    @SerializedName("landing_url") val landingUrl: String?,
    @SerializedName("image_url") val imageUrl: String?,
) {
    /** The article's creative; no loader fills it yet (the service's article has none). */
    @Transient
    var creative: Creative? = null
}
