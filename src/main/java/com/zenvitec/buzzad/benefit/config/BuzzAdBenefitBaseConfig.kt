/*
 * Declares the SDK configuration contract: an app id, typed lookups of unit and feature configs,
 * and a builder for registering feature configs.
 */
package com.zenvitec.buzzad.benefit.config

interface BuzzAdBenefitBaseConfig {
    val appId: String

    fun <T : UnitConfig> getUnitConfig(unitId: String?, type: Class<T>): T?
    fun <T : UnitConfig> getUnitConfig(type: Class<T>): T?
    fun <T : FeatureConfig> getFeatureConfig(configurableFeature: ConfigurableFeature, type: Class<T>): T?

    val feedConfig: UnitConfig?
    val pushConfig: UnitConfig?

    interface Builder {
        // Returns a Builder so registrations can be chained.
        fun add(feature: ConfigurableFeature, featureConfig: FeatureConfig): Builder
    }
}
