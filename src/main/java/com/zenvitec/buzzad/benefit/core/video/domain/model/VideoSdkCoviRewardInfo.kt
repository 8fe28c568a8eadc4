package com.zenvitec.buzzad.benefit.core.video.domain.model

import com.google.gson.annotations.SerializedName
import com.zenvitec.buzzad.benefit.core.models.VideoAd

/**
 * The reward terms of a Covi video SDK ad, as its click answers them: the postback URL and the
 * session to claim the reward with.
 */
data class VideoSdkCoviRewardInfo(
    @SerializedName("postback_url") val postbackUrl: String? = null,
    @SerializedName("session_id") val sessionId: String? = null,
) : VideoAd() {
    /** Valid when it says how to claim the reward. */
    val isValid: Boolean
        get() = !postbackUrl.isNullOrEmpty() && !sessionId.isNullOrEmpty()

    override fun toMap(): MutableMap<String, Any?> = mutableMapOf(
        "postback_url" to postbackUrl,
        "session_id" to sessionId,
    )
}
