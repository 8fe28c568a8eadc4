package com.zenvitec.buzzad.benefit.core.models

import com.google.gson.annotations.SerializedName

/**
 * One push notification: its texts, its icon URL and the time of day it is sent at ("HH:mm").
 */
data class PushRemoteConfigEntry(
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("icon")
    val icon: String? = null,
    @SerializedName("schedule_hour_minute")
    val scheduleHourMinute: String? = null
) {
    /**
     * The hour of scheduleHourMinute, -1 when it has none.
     */
    val hour: Int
        get() = scheduleHourMinute?.substringBefore(':')?.trim()?.toIntOrNull() ?: -1
}
