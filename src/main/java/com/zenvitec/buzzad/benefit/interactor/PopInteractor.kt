/*
 * Finds out by reflection whether the pop module is present and keeps its DI provider in
 * Injection.providerMap under a string key. initPopProvider has to run first; until it does,
 * popProvider returns null. Both also return null or do nothing whenever the module is missing.
 */
package com.zenvitec.buzzad.benefit.interactor

import com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig
import com.zenvitec.buzzad.benefit.config.UnitConfig
import com.zenvitec.buzzad.benefit.di.BuzzAdBenefitPopProvider
import com.zenvitec.buzzad.benefit.di.BuzzAdBenefitProvider
import com.zenvitec.buzzad.benefit.pop.BuildConfig
import com.zenvitec.buzzad.benefit.pop.BuzzAdPop
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.dagger.base.Injection
import com.zenvitec.lib.BuzzLog

object PopInteractor {
    const val TAG = "PopInteractor"

    @JvmStatic
    fun isPopIntegrated(): Boolean {
        // Catching Throwable also covers NoClassDefFoundError, which the class references
        // themselves can throw when the module is missing. The check runs again on every call; the
        // result is not cached.
        return try {
            Class.forName(BuildConfig::class.java.name)
            Class.forName(BuzzAdPop::class.java.name)
            true
        } catch (e: Throwable) {
            BuzzLog.d(TAG, "Pop is not integrated.")
            false
        }
    }

    @JvmStatic
    fun hasPopConfig(config: BuzzAdBenefitConfig): Boolean {
        // True only when the config holds a unit config registered under PopConfig.
        return config.getUnitConfig(PopConfig::class.java) != null
    }

    @JvmStatic
    internal val popProvider: BuzzAdBenefitPopProvider?
        get() = if (!isPopIntegrated()) {
            null
        } else Injection.providerMap.get("BuzzAdBenefit-pop") as BuzzAdBenefitPopProvider?

    @JvmStatic
    internal fun initPopProvider(buzzAdBenefitProvider: BuzzAdBenefitProvider) {
        if (!isPopIntegrated()) {
            return
        }

        // Wraps the main provider; each call builds a new instance and puts it under the same key.
        val buzzAdBenefitPopProvider = BuzzAdBenefitPopProvider(buzzAdBenefitProvider)
        Injection.providerMap.put("BuzzAdBenefit-pop", buzzAdBenefitPopProvider)
    }

    @JvmStatic
    fun makeDefaultPopConfig(feedConfig: FeedConfig): UnitConfig? {
        return PopConfig.defaultPopConfig(feedConfig)
    }
}
