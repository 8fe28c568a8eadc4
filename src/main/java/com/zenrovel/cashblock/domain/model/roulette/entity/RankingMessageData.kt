/*
 * One ranking message; createDateTime is null when the time is unknown.
 */
package com.zenrovel.cashblock.domain.model.roulette.entity

import org.joda.time.DateTime

data class RankingMessageData(val nickname: String, val rewardText: String, val createDateTime: DateTime?)
