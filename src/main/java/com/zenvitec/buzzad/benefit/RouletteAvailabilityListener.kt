package com.zenvitec.buzzad.benefit

/**
 * Hears whether the roulette can be played now.
 */
interface RouletteAvailabilityListener {
    fun onAvailable()
    fun onNotAvailable()
}
