package com.zenvitec.buzzad.benefit.presentation.reward

import com.zenvitec.buzzad.benefit.core.ad.domain.model.RewardStatusCheckResponse.RewardStatus

/**
 * How an ad's reward request ended.
 */
enum class RewardResult {
    SUCCESS,
    ALREADY_PARTICIPATED,
    NOT_REWARDED,
    UNKNOWN_ERROR;

    companion object {
        /**
         * The result of the service's reward status: paid, paid before, or not paid (a status the
         * service names otherwise, or none).
         */
        @JvmStatic
        fun fromRewardStatus(status: RewardStatus?): RewardResult = when (status) {
            RewardStatus.SUCCESS -> SUCCESS
            RewardStatus.ALREADY_RECEIVED -> ALREADY_PARTICIPATED
            null -> UNKNOWN_ERROR
            else -> NOT_REWARDED
        }
    }
}
