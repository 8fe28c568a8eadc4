package com.zenvitec.buzzad.benefit.presentation

import android.net.Uri

/**
 * What to open: the landing URI and the unit it comes from.
 */
class LaunchInfo private constructor(val uri: Uri, val unitId: String?) {
    class Builder(private val uri: Uri) {
        private var unitId: String? = null

        fun unitId(unitId: String?) = apply { this.unitId = unitId }

        fun build() = LaunchInfo(uri, unitId)
    }
}
