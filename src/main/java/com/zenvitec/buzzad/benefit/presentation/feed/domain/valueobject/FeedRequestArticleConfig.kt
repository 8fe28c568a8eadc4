/*
 * Holds the JSON flag that decides whether a feed request loads articles.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.domain.valueobject

import com.google.gson.annotations.SerializedName

data class FeedRequestArticleConfig(
    @SerializedName("enabled")
    val enabled: Boolean
)
