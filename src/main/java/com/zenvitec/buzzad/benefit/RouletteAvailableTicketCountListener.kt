package com.zenvitec.buzzad.benefit

/**
 * Hears the roulette tickets the user has left (0 when they can't be fetched).
 */
interface RouletteAvailableTicketCountListener {
    fun onCountFetched(count: Int)
}
