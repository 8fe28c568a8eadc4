/*
 * One roulette: id, titles, image and icon URLs, text color and ticket amount.
 */
package com.zenrovel.cashblock.domain.model.roulette.entity

data class RouletteData(
    val rouletteId: String,
    val title: String,
    val displayTitle: String,
    val imageUrl: String,
    val iconUrl: String,
    val textColor: Int,
    val useTicketAmount: Int,
)
