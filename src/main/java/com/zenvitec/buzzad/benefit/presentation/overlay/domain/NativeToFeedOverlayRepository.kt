/*
 * Reads and saves the overlay's last-shown time and gives its minimum display interval.
 */
package com.zenvitec.buzzad.benefit.presentation.overlay.domain

interface NativeToFeedOverlayRepository {
    fun loadLastShownTimestamp(): Int
    fun saveLastShownTimestamp(timestamp: Int)
    fun loadMinimumDisplayInterval(): Int
}
