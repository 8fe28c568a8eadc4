/*
 * Models a reward-status reply decoded with Gson: the JSON field reward_status fills result, and
 * each lowercase wire string maps to one RewardStatus constant.
 */
package com.zenvitec.buzzad.benefit.core.ad.domain.model

import com.google.gson.annotations.SerializedName

data class RewardStatusCheckResponse(
    @SerializedName("reward_status")
    val result: RewardStatus
) {
    /**
     * Decoding matches the SerializedName strings, not the constant names, so the two can differ.
     */
    enum class RewardStatus {
        @SerializedName("receivable")
        RECEIVABLE,

        @SerializedName("not_requested")
        NOT_REQUESTED,

        @SerializedName("already_received")
        ALREADY_RECEIVED,

        @SerializedName("exhausted")
        EXHAUSTED,

        @SerializedName("invalid")
        INVALID,

        @SerializedName("pending")
        PENDING,

        @SerializedName("success")
        SUCCESS,

        @SerializedName("fail")
        FAIL,

        @SerializedName("not_issued")
        NOT_ISSUED
    }
}
