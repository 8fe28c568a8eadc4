/*
 * Decides whether app tracking is enabled by reading one boolean from the remote config and
 * keeping it in memory for eight hours. fetchAppTrackingEnabled asks isUpdateNeeded whether the
 * cached value is stale. If it is, the method fetches configs, parses the key and stores both the
 * time and the value on success. If not, it returns the cached value at once. A failed fetch
 * returns the last cached value and leaves the timestamp alone, so the next call fetches again.
 */
package com.zenvitec.buzzad.benefit.remoteconfig

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.lib.BuzzLog
import com.zenvitec.lib.config.RemoteConfig
import com.zenvitec.lib.config.domain.model.Config
import io.reactivex.Single
import java.util.Date

class AppTrackerRemoteConfig {

    /**
     * Resolved from the shared base instance on every access rather than stored, using the config
     * it returns for a null unit.
     */
    private val remoteConfig: RemoteConfig
        get() = BuzzAdBenefitBase.getInstance().getRemoteConfig(null)

    /**
     * Null until the first successful fetch, which makes isUpdateNeeded report true.
     */
    private var lastUpdated: Date? = null
    /**
     * Served from cache and on fetch errors; false until a fetch succeeds.
     */
    private var lastAppTrackerEnabled = false

    fun fetchAppTrackingEnabled(): Single<Boolean> {
        return if (isUpdateNeeded) {
            remoteConfig.fetchConfigs()
                .map(::parseAppTrackingEnabled)
                .doOnSuccess {
                    lastUpdated = Date()
                }
                .doOnSuccess {
                    lastAppTrackerEnabled = it
                }
                .onErrorReturn {
                    BuzzLog.d(TAG, "AppTracking Config Fetching is failure. Use lastUpdatedConfig[$lastAppTrackerEnabled]", it)
                    lastAppTrackerEnabled
                }
        } else {
            val lastStatusText = if (lastAppTrackerEnabled) "enabled" else "disabled"
            BuzzLog.d(TAG, "AppTracking is $lastStatusText. found from cache")
            Single.just(lastAppTrackerEnabled)
        }
    }

    private val isUpdateNeeded: Boolean
        get() {
            val lastUpdateDate = lastUpdated ?: return true
            val currentDate = Date()

            // Strictly greater: a fetch at time T is reused through T + 28,800,000 ms and
            // refreshed after that.
            return currentDate.time > lastUpdateDate.time + UPDATE_INTERVAL
        }

    companion object {
        const val KEY_APP_TRACKING_ENABLED = "buzz_app_tracking_enabled"
        /**
         * 8 × 60 × 60 × 1000 = 28,800,000 ms, that is eight hours.
         */
        const val UPDATE_INTERVAL = 8L * 60 * 60 * 1000
        private const val TAG = "BuzzAdBenefitRemoteConfig"

        @Volatile
        private var instance: AppTrackerRemoteConfig? = null

        @JvmStatic
        fun getInstance(): AppTrackerRemoteConfig {
            // Creation happens inside the lock, so concurrent first callers share one instance.
            return synchronized(this) {
                instance ?: AppTrackerRemoteConfig().also { instance = it }
            }
        }

        private fun parseAppTrackingEnabled(config: Config): Boolean {
            val trackingValue = config.getValue(KEY_APP_TRACKING_ENABLED)
            // An absent key counts as enabled, not disabled.
            if (trackingValue == null) {
                BuzzLog.d(TAG, "AppTracking is enabled. There is no key in remote configs")
                return true
            }

            // toBoolean is true only for "true" in any letter case; every other value disables
            // tracking.
            val isEnabled = trackingValue.toBoolean()
            val statusText = if (isEnabled) "enabled" else "disabled"
            BuzzLog.d(TAG, "AppTracking is $statusText")
            return isEnabled
        }
    }
}
