package com.zenvitec.buzzad.benefit.config

import com.zenvitec.lib.config.RemoteConfig

/**
 * The remote config of a unit (of the app when unitId is null).
 */
interface BuzzAdBenefitRemoteConfig {
    fun getUnitConfig(unitId: String?): RemoteConfig
}
