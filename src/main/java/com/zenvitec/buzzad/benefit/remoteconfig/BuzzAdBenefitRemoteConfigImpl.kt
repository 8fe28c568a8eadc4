/*
 * Builds and caches one RemoteConfig for each distinct set of request parameters. getUnitConfig
 * assembles ConfigParams from the app id, unit id, the user's ad id, a fixed SDK name and version,
 * and the current auth token. It then returns the map entry for equal params or creates one, so a
 * change in ad id or token leads to a new instance.
 */
package com.zenvitec.buzzad.benefit.remoteconfig

import android.content.Context
import com.zenvitec.buzzad.benefit.config.BuzzAdBenefitRemoteConfig
import com.zenvitec.buzzad.benefit.core.auth.AuthManager
import com.zenvitec.dagger.base.qualifier.AppId
import com.zenvitec.lib.config.ConfigParams
import com.zenvitec.lib.config.RemoteConfig
import javax.inject.Inject

class BuzzAdBenefitRemoteConfigImpl @Inject constructor(
    private val context: Context,
    @AppId private val appId: String,
    private val authManager: AuthManager
) : BuzzAdBenefitRemoteConfig {

    /**
     * Lookups depend on how ConfigParams defines equality.
     */
    private val remoteConfigs = mutableMapOf<ConfigParams, RemoteConfig>()

    override fun getUnitConfig(unitId: String?): RemoteConfig {
        val configParams =
            ConfigParams.Builder(appId).unitId(unitId?.toLong()).ifa(authManager.userProfile.adId)
                .sdkName("BuzzAdBenefit")
                .sdkVersion("3.11.0").sdkVersionCode(41102)
                .authToken(authManager.authToken).build()
        if (remoteConfigs.containsKey(configParams).not()) {
            remoteConfigs[configParams] = RemoteConfig(context, configParams)
        }
        // The entry is added just above when absent, so the assertion holds.
        return remoteConfigs[configParams]!!
    }
}
