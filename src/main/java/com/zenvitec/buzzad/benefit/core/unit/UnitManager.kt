package com.zenvitec.buzzad.benefit.core.unit

import com.zenvitec.buzzad.benefit.config.BuzzAdBenefitRemoteConfig
import com.zenvitec.buzzad.benefit.core.unit.model.BenefitSettings
import io.reactivex.Single
import java.util.concurrent.ConcurrentHashMap

/**
 * Fetches and keeps the settings of each unit, from the unit's remote config.
 */
class UnitManager(private val remoteConfig: BuzzAdBenefitRemoteConfig) {
    private val settings = ConcurrentHashMap<String, BenefitSettings>()

    /**
     * The last fetched settings of the unit, or the default settings until a fetch has succeeded.
     */
    fun getBenefitSettings(unitId: String): BenefitSettings = settings[unitId] ?: BenefitSettings()

    fun fetchBenefitSettings(unitId: String): Single<BenefitSettings> =
        remoteConfig.getUnitConfig(unitId).fetchConfigs()
            .map { BenefitSettings(it.configs) }
            .doOnSuccess { settings[unitId] = it }
}
