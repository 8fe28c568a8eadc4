/*
 * One entry of the reward box list: id, title and opened flag.
 */
package com.zenrovel.cashblock.domain.model.rewardhbox.entity

data class RewardBoxListData(val boxId: String, val title: String, val opened: Boolean)
