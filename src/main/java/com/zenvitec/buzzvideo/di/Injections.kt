/*
 * Keeps landing data in a process-wide map by integer key; registering an existing key replaces
 * its entry, and release removes it.
 */
package com.zenvitec.buzzvideo.di

import com.zenvitec.buzzvideo.landing.LandingData

internal object Injections {

    val landingDataMap = mutableMapOf<Int, LandingData>()

    fun registerLandingData(landingKey: Int, landingData: LandingData) {
        landingDataMap[landingKey] = landingData
    }

    fun releaseLandingData(landingKey: Int) {
        landingDataMap.remove(landingKey)
    }
}
