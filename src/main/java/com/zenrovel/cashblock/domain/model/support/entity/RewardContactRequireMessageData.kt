/*
 * The support message text for one advertisement id.
 */
package com.zenrovel.cashblock.domain.model.support.entity

data class RewardContactRequireMessageData(val advertiseId: String, val message: String)
