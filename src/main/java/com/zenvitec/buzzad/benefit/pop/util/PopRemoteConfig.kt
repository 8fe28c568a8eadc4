/*
 * Keeps one shared instance that serves pop settings from a remote config for one unit and caches
 * that unit's benefit settings. Until init supplies a unit id, every getter returns its own fixed
 * fallback; after that, each one reads remoteConfig, which is looked up again from
 * BuzzAdBenefitBase on every access. init stores the id and calls update. update starts a config
 * refresh and a settings fetch when the config reports it is stale or no settings are cached yet.
 * A successful fetch is stored through storeSettings, and benefitSettings serves a default object
 * until then.
 */
package com.zenvitec.buzzad.benefit.pop.util

import android.text.format.DateUtils
import androidx.annotation.VisibleForTesting
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.unit.model.BenefitSettings
import com.zenvitec.lib.BuzzLog
import com.zenvitec.lib.config.RemoteConfig
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlin.math.round

class PopRemoteConfig private constructor() {

    private lateinit var unitId: String
    private var settings: BenefitSettings? = null

    private val logTag = "PopRemoteConfig"

    /**
     * The default is turned into whole minutes, so remainders are lost: a 90_000 ms default
     * becomes 1 minute and comes back as 60_000 ms when the key is absent.
     */
    fun getPreviewInterval(defaultValueInMillis: Long): Long {
        if (!isInitialized()) return defaultValueInMillis
        return remoteConfig.getLong(
            "buzzad_pop_preview_interval_min",
            defaultValueInMillis / DateUtils.MINUTE_IN_MILLIS
        ) * DateUtils.MINUTE_IN_MILLIS
    }

    fun getBaseReward(baseReward: Int): Int {
        if (!isInitialized()) return baseReward
        // kotlin.math.round rounds ties to even, so a base of 25 with multiplier 0.5 gives 12.5,
        // which becomes 12.
        return round(baseReward * remoteConfig.getDouble(
            "buzzad_pop_base_reward_multiplier",
            1.0
        )).toInt()
    }

    val benefitSettings: BenefitSettings
        get() {
            // Returns a fresh default object on each call until a fetch has stored real settings.
            return settings ?: BenefitSettings()
        }

    val popFrequencyMinAdsCount: Long
        get() {
            if (!isInitialized()) return 0L
            return remoteConfig.getLong("buzzad_pop_frequency_min_ads_count", 0L)
        }

    val popFrequencyMinInterval: Long
        get() {
            if (!isInitialized()) return 0L
            // The remote value is in minutes; 5 becomes 300_000 ms.
            return remoteConfig.getLong("buzzad_pop_frequency_min_interval_min", 0L) * DateUtils.MINUTE_IN_MILLIS
        }

    val popFrequencyMaxInterval: Long
        get() {
            if (!isInitialized()) return 0L
            return remoteConfig.getLong("buzzad_pop_frequency_max_interval_min", 0L) * DateUtils.MINUTE_IN_MILLIS
        }

    val motionEnabled: Boolean
        get() {
            if (!isInitialized()) return false
            return remoteConfig.getBoolean("buzzad_pop_motion_enabled", false)
        }

    val customPreviewMessageEnabled: Boolean
        get() {
            if (!isInitialized()) return false
            return remoteConfig.getBoolean("buzzad_pop_custom_preview_message_enabled", false)
        }

    val popTutorialUrl: String
        get() {
            if (!isInitialized()) return ""
            return remoteConfig.getString("buzzad_pop_tutorial_url", "")
        }

    val pottoAvailable: Boolean
        get() {
            // Unlike the other flags, this one defaults to true both before init and when the key
            // is absent.
            if (!isInitialized()) return true
            return remoteConfig.getBoolean("buzzad_pop_potto_available", true)
        }

    val pedometerAvailable: Boolean
        get() {
            if (!isInitialized()) return true
            return remoteConfig.getBoolean("buzzad_pop_pedometer_available", true)
        }

    /**
     * A second call replaces the unit id, so later reads use the new unit's config.
     */
    fun init(unitId: String) {
        this.unitId = unitId
        update()
    }

    fun update() {
        // Before init there is no unit id to look up a config with, so nothing is fetched.
        if (!isInitialized()) return

        // Once settings are cached, later calls refresh only when the remote config says it is
        // stale.
        if (remoteConfig.isUpdateRequired() || settings == null) {
            remoteConfig.update()
                .onErrorComplete()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { onRemoteConfigUpdated() },
                    ::logRemoteConfigError
                )

            // The settings fetch runs alongside the config refresh, and no scheduler is set for it
            // here.
            BuzzAdBenefitBase.getInstance().benefitBaseComponent.unitManager()
                .fetchBenefitSettings(unitId)
                .doOnSuccess { settings -> storeSettings(settings) }
                .doOnError { logSettingsFetchFailure(it) }
                .subscribe(
                    { onSettingsReceived(it) },
                    ::logSettingsError
                )
        }
    }

    private fun logSettingsError(e: Throwable) {
        BuzzLog.e(logTag, e)
    }

    private fun onSettingsReceived(settings: BenefitSettings) {
        // Do nothing
    }

    private fun logSettingsFetchFailure(e: Throwable) {
        BuzzLog.e(logTag, "Failure to fetch unit Settings", e)
    }

    private fun storeSettings(settings: BenefitSettings) {
        this.settings = settings
    }

    private fun logRemoteConfigError(e: Throwable) {
        BuzzLog.e(logTag, e)
    }

    private fun onRemoteConfigUpdated() {
        // Do nothing
    }

    /**
     * Reading unitId before init throws, which is why every caller checks isInitialized first.
     */
    private val remoteConfig: RemoteConfig get() = BuzzAdBenefitBase.getInstance().getRemoteConfig(unitId)

    private fun isInitialized(): Boolean = ::unitId.isInitialized

    companion object {
        const val DEFAULT_PROMOTION_POP_FIRST_SHOW_THRESHOLD = 3L
        const val DEFAULT_PROMOTION_POP_SHOW_INTERVAL = 5L

        @Volatile
        private var instance: PopRemoteConfig? = null

        @JvmStatic
        fun getInstance(): PopRemoteConfig = synchronized(this) {
            instance ?: PopRemoteConfig().also { instance = it }
        }

        @JvmStatic
        @VisibleForTesting
        fun setInstance(popRemoteConfig: PopRemoteConfig) {
            // Later getInstance calls return this object.
            instance = popRemoteConfig
        }
    }
}
