package com.zenvitec.buzzad.benefit.presentation.reward

/**
 * How an ad's reward request ended.
 */
enum class RewardResult {
    UNKNOWN_ERROR,
}
