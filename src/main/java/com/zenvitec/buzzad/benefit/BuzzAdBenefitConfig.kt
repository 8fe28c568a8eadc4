package com.zenvitec.buzzad.benefit

import android.content.Context
import android.content.pm.PackageManager
import com.zenvitec.buzzad.benefit.config.BuzzAdBenefitBaseConfig
import com.zenvitec.buzzad.benefit.config.ConfigurableFeature
import com.zenvitec.buzzad.benefit.config.FeatureConfig
import com.zenvitec.buzzad.benefit.config.UnitConfig

/**
 * The SDK's config: the app id (the manifest's meta-data [APP_ID_KEY]), the default feed config, the push and pop
 * configs and the feature configs.
 */
class BuzzAdBenefitConfig private constructor(
    override val appId: String,
    override val feedConfig: UnitConfig?,
    private val featureConfigs: MutableMap<ConfigurableFeature, FeatureConfig>,
    private val popConfig: UnitConfig? = null,
    override val pushConfig: UnitConfig? = null,
) : BuzzAdBenefitBaseConfig {
    private val unitConfigs: List<UnitConfig> = listOfNotNull(feedConfig, pushConfig, popConfig)

    override fun <T : UnitConfig> getUnitConfig(unitId: String?, type: Class<T>): T? =
        unitConfigs.firstOrNull { type.isInstance(it) && it.unitId == unitId }?.let { type.cast(it) }

    override fun <T : UnitConfig> getUnitConfig(type: Class<T>): T? =
        unitConfigs.firstOrNull { type.isInstance(it) }?.let { type.cast(it) }

    override fun <T : FeatureConfig> getFeatureConfig(configurableFeature: ConfigurableFeature, type: Class<T>): T? =
        featureConfigs[configurableFeature]?.takeIf { type.isInstance(it) }?.let { type.cast(it) }

    /** The SDK's own feature configs (BuzzAdBenefit.init): an app's config of the feature stays. */
    internal fun addIfAbsent(feature: ConfigurableFeature, featureConfig: FeatureConfig) {
        featureConfigs.putIfAbsent(feature, featureConfig)
    }

    class Builder(context: Context) : BuzzAdBenefitBaseConfig.Builder {
        private val appId: String = readAppId(context)
        private var feedConfig: UnitConfig? = null
        private var popConfig: UnitConfig? = null
        private var pushConfig: UnitConfig? = null
        private val featureConfigs = HashMap<ConfigurableFeature, FeatureConfig>()

        fun setDefaultFeedConfig(feedConfig: UnitConfig) = apply { this.feedConfig = feedConfig }

        /** The pop's config (a pop.PopConfig), which the pop's component and screens look up by its unit. */
        fun setPopConfig(popConfig: UnitConfig) = apply { this.popConfig = popConfig }

        /** The push's config (a presentation.notification.PushConfig), which BuzzAdPush and its workers read. */
        fun setPushConfig(pushConfig: UnitConfig) = apply { this.pushConfig = pushConfig }

        override fun add(feature: ConfigurableFeature, featureConfig: FeatureConfig) = apply {
            featureConfigs[feature] = featureConfig
        }

        fun build() = BuzzAdBenefitConfig(appId, feedConfig, HashMap(featureConfigs), popConfig, pushConfig)

        private fun readAppId(context: Context): String {
            val metaData = context.packageManager
                .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
            return metaData?.get(APP_ID_KEY)?.toString()
                ?: throw IllegalStateException("$APP_ID_KEY is not set in the manifest")
        }
    }

    companion object {
        const val APP_ID_KEY = "com.zenvitec.buzzad.benefit.APP_ID"
    }
}
