package com.zenvitec.buzzad.benefit.pop.preview.domain.model

import com.google.gson.annotations.SerializedName

/**
 * A custom preview message of the pop unit (the server's config): what the preview shows and
 * where a tap lands, when it may show (a period, hours of the day, an interval) and how often
 * (impression and click caps per day and in total; 0 means no cap).
 */
data class CustomPreviewMessageConfig(
    @SerializedName("id") val id: Long = 0,
    @SerializedName("message") val message: String = "",
    @SerializedName("icon_url") val iconUrl: String = "",
    @SerializedName("landing_url") val landingUrl: String = "",
    @SerializedName("start_at") val startAt: Long = 0,
    @SerializedName("end_at") val endAt: Long = 0,
    @SerializedName("start_hour") val startHour: Int = 0,
    @SerializedName("end_hour") val endHour: Int = 24,
    @SerializedName("interval_millis") val intervalMillis: Long = 0,
    @SerializedName("daily_impression_cap") val dailyImpressionCap: Long = 0,
    @SerializedName("total_impression_cap") val totalImpressionCap: Long = 0,
    @SerializedName("daily_click_cap") val dailyClickCap: Long = 0,
    @SerializedName("total_click_cap") val totalClickCap: Long = 0,
)
