/*
 * Receives one fetched Int count through its single callback.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.toolbar

interface RouletteAvailableTicketCountListener {
    fun onCountFetched(count: Int)
}
