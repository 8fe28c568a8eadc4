package com.zenvitec.buzzad.benefit.presentation.common

/**
 * What this device and build can show.
 */
class CompatibilityChecker {
    /**
     * Video ads need a video view in the feed's rows; the feed's MediaView shows images only, so no.
     */
    fun isVideoAvailable(): Boolean = false
}
