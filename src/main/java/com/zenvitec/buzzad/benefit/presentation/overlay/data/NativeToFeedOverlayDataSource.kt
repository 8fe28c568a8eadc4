package com.zenvitec.buzzad.benefit.presentation.overlay.data

/**
 * Where the time the feed overlay was last shown is kept (in TimeService's units).
 */
interface NativeToFeedOverlayDataSource {
    fun loadLastShownTimestamp(): Int
    fun saveLastShownTimestamp(timestamp: Int)
}
