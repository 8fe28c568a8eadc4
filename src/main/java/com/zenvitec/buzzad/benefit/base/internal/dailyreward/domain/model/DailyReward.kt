package com.zenvitec.buzzad.benefit.base.internal.dailyreward.domain.model

import com.google.gson.annotations.SerializedName

/**
 * The unit's daily check-in: whether today's attendance is done (and the callback that makes it),
 * and the texts of its detail page.
 */
data class DailyReward(
    @SerializedName("entry_point") val entryPoint: EntryPoint,
    @SerializedName("details") val details: Details,
) {
    data class EntryPoint(
        @SerializedName("is_attended") val isAttended: Boolean,
        @SerializedName("reward_callback") val rewardCallback: String?,
    )

    data class Details(
        @SerializedName("attendance_result_message") val attendanceResultMessage: String?,
    )
}
