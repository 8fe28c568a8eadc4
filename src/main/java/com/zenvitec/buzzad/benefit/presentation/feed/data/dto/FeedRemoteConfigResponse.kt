/*
 * Wraps the feed config together with an expires_at Long; either may be absent and then stays
 * null.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.data.dto

import com.google.gson.annotations.SerializedName

data class FeedRemoteConfigResponse(
    @SerializedName("config") val config: FeedRemoteConfig? = null,
    @SerializedName("expires_at") val expiresAt: Long? = null
)
