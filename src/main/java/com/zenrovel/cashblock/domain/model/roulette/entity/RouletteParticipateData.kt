/*
 * A participation's id, with its reward text and amount.
 */
package com.zenrovel.cashblock.domain.model.roulette.entity

data class RouletteParticipateData(val participateId: String, val rewardText: String, val rewardAmount: Int)
