/*
 * The box that was opened and the reward amount it gave.
 */
package com.zenrovel.cashblock.domain.model.rewardhbox.entity

data class RewardBoxReward(val boxId: String, val rewardAmount: Int)
