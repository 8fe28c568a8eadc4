/*
 * TimeServiceImpl provides the system clock in whole seconds for the overlay.
 */
package com.zenvitec.buzzad.benefit.presentation.overlay.service

import com.zenvitec.buzzad.benefit.presentation.overlay.domain.TimeService
import javax.inject.Inject

/**
 * Seconds since the epoch of the system clock.
 */
class TimeServiceImpl @Inject constructor() : TimeService {
    /**
     * Integer division truncates, so 1,500 ms gives 1.
     */
    override val currentTimestamp: Int
        get() = (System.currentTimeMillis() / 1000).toInt()

    /**
     * The result is negative when the timestamp is later than now.
     */
    override fun getElapsedTimeFrom(timestamp: Int): Int = currentTimestamp - timestamp
}
