package com.zenvitec.buzzad.benefit.presentation.common

/**
 * What this device and build can show.
 */
class CompatibilityChecker {
    /**
     * Video ads need a video view in the feed's rows: the feed's MediaView plays a Covi video creative.
     */
    fun isVideoAvailable(): Boolean = true
}
