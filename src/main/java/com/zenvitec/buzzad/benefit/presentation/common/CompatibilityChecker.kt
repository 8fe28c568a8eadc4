package com.zenvitec.buzzad.benefit.presentation.common

/**
 * What this device and build can show.
 */
class CompatibilityChecker {
    /**
     * Video ads need the SDK's video player (presentation.video), which this build has not.
     */
    fun isVideoAvailable(): Boolean = false
}
