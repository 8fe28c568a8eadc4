/*
 * One reward box's id, title, image URL and opened flag.
 */
package com.zenrovel.cashblock.domain.model.rewardhbox.entity

data class RewardBoxViewData(val boxId: String, val title: String, val imageUrl: String, val opened: Boolean)
