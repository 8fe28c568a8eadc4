package com.zenvitec.buzzad.benefit.presentation.reward

import com.zenvitec.buzzad.benefit.core.ad.domain.model.RewardStatusCheckResponse.RewardStatus
import com.zenvitec.buzzad.benefit.core.ad.reward.RewardError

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
            null -> NOT_REWARDED
            else -> NOT_REWARDED
        }

        /**
         * The result of a refused reward request: paid before (409), not paid, or no answer (0).
         */
        @JvmStatic
        fun getNativeAdRewardResultFromException(error: RewardError): RewardResult = when (error.code) {
            409 -> ALREADY_PARTICIPATED
            0 -> UNKNOWN_ERROR
            else -> NOT_REWARDED
        }
    }
}
