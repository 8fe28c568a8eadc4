/*
 * Implements the overlay repository by passing the last-shown timestamp straight to the injected
 * data source, and by supplying a constant minimum display interval.
 */
package com.zenvitec.buzzad.benefit.presentation.overlay.data

import com.zenvitec.buzzad.benefit.presentation.overlay.domain.NativeToFeedOverlayRepository
import javax.inject.Inject

class NativeToFeedOverlayRepositoryImpl @Inject constructor(
    private val dataSource: NativeToFeedOverlayDataSource
) : NativeToFeedOverlayRepository {

    override fun loadLastShownTimestamp(): Int {
        // Nothing is cached, so every call reads from the data source again.
        return dataSource.loadLastShownTimestamp()
    }

    override fun saveLastShownTimestamp(timestamp: Int) {
        dataSource.saveLastShownTimestamp(timestamp)
    }

    /**
     * Returns the minimum elapsed time required between two feed overlays (fixed at 60).
     */
    override fun loadMinimumDisplayInterval(): Int {
        return 60
    }
}
