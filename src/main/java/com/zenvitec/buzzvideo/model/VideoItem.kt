package com.zenvitec.buzzvideo.model

/**
 * The video's reward terms, fetched when the video is clicked (played).
 */
data class VideoItem(
    val minimumTime: MinimumTime,
    val finalLandingBeacon: String,
    val postbackUrl: String,
    val sessionId: String,
    val isShowLandingPageOnOverlay: Boolean,
)

/**
 * When the reward is earned: at the start, at the end, after value seconds or value percent.
 */
data class MinimumTime(val type: Type, val value: Int) {
    enum class Type { PlayStart, PlayEnd, Time, Percentage, Unknown }
}
