package com.zenvitec.buzzad.benefit.presentation.reward

/**
 * Hears a campaign's reward: its click, the reward request, and how the request ended.
 */
interface RewardEventListener {
    fun onClicked()
    fun onRequested()
    fun onSuccess()
    fun onFailure(rewardResult: RewardResult)
}
