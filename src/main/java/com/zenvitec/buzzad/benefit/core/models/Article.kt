package com.zenvitec.buzzad.benefit.core.models

import com.google.gson.annotations.SerializedName

/**
 * A content article of the feed: its texts, image (as its creative), time of writing (seconds),
 * icon and the channel that wrote it.
 */
data class Article(
    @SerializedName("id") val id: String,
    @SerializedName("title") val title: String?,
    @SerializedName("landing_url") val landingUrl: String?,
    @SerializedName("image_url") val imageUrl: String?,
    @SerializedName("created_at") val createdAt: Long = 0,
    @SerializedName("icon_url") val iconUrl: String? = null,
    @SerializedName("channel") val channel: Channel? = null,
) {
    val creative: Creative?
        get() = imageUrl?.let { CreativeNative(it) }

    data class Channel(
        @SerializedName("name") val name: String?,
        @SerializedName("icon_url") val iconUrl: String?,
    )
}
