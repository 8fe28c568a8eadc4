package com.zenvitec.buzzad.benefit.core.models

import com.google.gson.annotations.SerializedName

/**
 * One scheduled push: its texts and its time of day ("HH:mm").
 */
data class PushRemoteConfigEntry(
    @SerializedName("title") val title: String?,
    @SerializedName("description") val description: String?,
    @SerializedName("schedule_hour_minute") val scheduleHourMinute: String?,
) {
    /**
     * The hour of the scheduled time ("09:00" gives 9), 0 when it has none.
     */
    val hour: Int
        get() = scheduleHourMinute?.substringBefore(':')?.trim()?.toIntOrNull() ?: 0
}
