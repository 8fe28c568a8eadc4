/*
 * One reward inquiry: ids, title and an integer state.
 */
package com.zenrovel.cashblock.domain.model.support.entity

data class RewardContactRewardData(val contactId: String, val advertiseId: String, val title: String, val state: Int)
