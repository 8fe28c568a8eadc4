package com.zenvitec.buzzad.benefit.core.models

import com.google.gson.annotations.SerializedName

/**
 * The reward terms of a VAST video ad, as its click answers them: the watch time that earns the
 * reward (minimum time type and value), the postback URL and session to claim it with, the final
 * landing beacon and whether the landing page shows over the video.
 */
data class VastVideoAd(
    @SerializedName("minimum_time_type") val minimumTimeType: String = "",
    @SerializedName("minimum_time_value") val minimumTimeValue: Int = 0,
    @SerializedName("final_landing_beacon") val finalLandingBeacon: String? = null,
    @SerializedName("postback_url") val postbackUrl: String? = null,
    @SerializedName("session_id") val sessionId: String? = null,
    @SerializedName("show_landing_page_on_overlay") val isShowLandingPageOnOverlay: Boolean = false,
) : VideoAd() {
    /**
     * Valid when it says how to claim the reward: a postback URL, a session and a minimum time type.
     */
    fun isValid(): Boolean =
        !postbackUrl.isNullOrEmpty() && !sessionId.isNullOrEmpty() && minimumTimeType.isNotEmpty()

    override fun toMap(): MutableMap<String, Any?> = mutableMapOf(
        "minimum_time_type" to minimumTimeType,
        "minimum_time_value" to minimumTimeValue,
        "final_landing_beacon" to finalLandingBeacon,
        "postback_url" to postbackUrl,
        "session_id" to sessionId,
        "show_landing_page_on_overlay" to isShowLandingPageOnOverlay,
    )
}
