/*
 * Converts a VastVideoAd into the video library's VideoItem. It turns the minimum-time type string
 * into an enum and replaces null string fields with empty strings.
 */
package com.zenvitec.buzzad.benefit.presentation.video.data.mapper

import com.zenvitec.buzzad.benefit.core.models.VastVideoAd
import com.zenvitec.buzzvideo.model.MinimumTime
import com.zenvitec.buzzvideo.model.VideoItem

object VastVideoItemMapper {
    /**
     * Unrecognized strings and null map to Unknown, so "seconds" gives Type.Unknown.
     */
    private fun toMinimumTimeType(minimumTimeType: String?): MinimumTime.Type = when (minimumTimeType) {
        "play_start" -> MinimumTime.Type.PlayStart
        "play_end" -> MinimumTime.Type.PlayEnd
        "time" -> MinimumTime.Type.Time
        "percentage" -> MinimumTime.Type.Percentage
        else -> MinimumTime.Type.Unknown
    }

    private fun toMinimumTime(minimumTimeType: String, minimumTimeValue: Int) = MinimumTime(type = toMinimumTimeType(minimumTimeType), value = minimumTimeValue)

    /**
     * A null beacon, postback URL or session ID becomes an empty string rather than null.
     */
    fun transform(videoAd: VastVideoAd) = VideoItem(
        minimumTime = toMinimumTime(videoAd.minimumTimeType, videoAd.minimumTimeValue),
        finalLandingBeacon = videoAd.finalLandingBeacon ?: "",
        postbackUrl = videoAd.postbackUrl ?: "",
        sessionId = videoAd.sessionId ?: "",
        isShowLandingPageOnOverlay = videoAd.isShowLandingPageOnOverlay
    )
}
