/*
 * A popup's id, its image URL and the URL it lands on.
 */
package com.zenrovel.cashblock.domain.model.support.entity

data class PopupNoticeData(val popupId: String, val imageUrl: String, val landingUrl: String)
