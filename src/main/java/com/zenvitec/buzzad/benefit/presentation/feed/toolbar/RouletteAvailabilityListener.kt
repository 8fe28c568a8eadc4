/*
 * Receives a yes-or-no availability answer through one of two callbacks.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.toolbar

interface RouletteAvailabilityListener {
    fun onAvailable()

    fun onNotAvailable()
}
