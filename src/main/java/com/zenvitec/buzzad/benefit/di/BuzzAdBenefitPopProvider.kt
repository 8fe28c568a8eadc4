/*
 * Builds a PopComponent on demand by combining bindings from the main BuzzAdBenefit component with
 * a feed component created for the pop's feed config. There are two entry points. One looks up the
 * PopConfig registered for a unit ID; the other takes a PopConfig directly and uses its feed's
 * unit ID. Both refuse to run unless the pop module is integrated, and each call creates a fresh
 * component.
 */
package com.zenvitec.buzzad.benefit.di

import android.content.Context
import com.zenvitec.buzzad.benefit.interactor.PopInteractor
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.di.DaggerPopComponent
import com.zenvitec.buzzad.benefit.pop.di.PopComponent
import com.zenvitec.buzzad.benefit.pop.di.PopComponentProvider

internal class BuzzAdBenefitPopProvider(
    private val buzzAdBenefitProvider: BuzzAdBenefitProvider,
) : PopComponentProvider {
    override fun getPopComponent(
        context: Context,
        unitId: String,
    ): PopComponent {
        // Fails fast with IllegalStateException before any component is touched when the pop
        // module is absent.
        if (!PopInteractor.isPopIntegrated()) {
            throw IllegalStateException("Needed to integrate pop module")
        }

        val buzzAdBenefitComponent = buzzAdBenefitProvider.buzzAdBenefitComponent
        val buzzAdBenefitConfig = buzzAdBenefitComponent.buzzAdBenefitConfig
        // getUnitConfig may return null when no PopConfig is registered for this unit.
        // checkNotNull turns that into an IllegalStateException with the message below.
        val popConfig = buzzAdBenefitConfig.getUnitConfig(unitId, PopConfig::class.java)

        checkNotNull(popConfig) {
            "Pop config must be set"
        }

        val feedConfig = popConfig.feedConfig
        // The feed component is built from the pop's own feed config, so the pop component
        // receives the feed handler and view model factory made for that config.
        val feedComponent = buzzAdBenefitProvider.getFeedComponent(feedConfig)
        return DaggerPopComponent
            .factory()
            .create(
                context = context,
                unitId = unitId,
                appId = buzzAdBenefitComponent.appId,
                authManager = buzzAdBenefitComponent.authManager,
                popConfig = popConfig,
                buzzAdBenefitConfig = buzzAdBenefitConfig,
                privacyPolicyUseCase = buzzAdBenefitComponent.privacyPolicyUseCase,
                feedConfig = feedConfig,
                feedHandler = feedComponent.feedHandler(),
                retrofit = buzzAdBenefitComponent.retrofit,
                feedViewModelFactory = feedComponent.feedViewModelFactory(),
                buzzRoulette = buzzAdBenefitComponent.buzzRoulette,
            )
    }

    /**
     * Skips the unit config lookup. The unit ID passed on is feedConfig.unitId, so here the pop
     * and its feed share one ID.
     */
    override fun getPopComponent(
        context: Context,
        popConfig: PopConfig,
    ): PopComponent {
        if (!PopInteractor.isPopIntegrated()) {
            throw IllegalStateException("Needed to integrate pop module")
        }

        val buzzAdBenefitComponent = buzzAdBenefitProvider.buzzAdBenefitComponent
        val buzzAdBenefitConfig = buzzAdBenefitComponent.buzzAdBenefitConfig
        val feedConfig = popConfig.feedConfig
        val unitId = feedConfig.unitId
        val feedComponent = buzzAdBenefitProvider.getFeedComponent(feedConfig)
        return DaggerPopComponent
            .factory()
            .create(
                context = context,
                unitId = unitId,
                appId = buzzAdBenefitComponent.appId,
                authManager = buzzAdBenefitComponent.authManager,
                popConfig = popConfig,
                buzzAdBenefitConfig = buzzAdBenefitConfig,
                privacyPolicyUseCase = buzzAdBenefitComponent.privacyPolicyUseCase,
                feedConfig = feedConfig,
                feedHandler = feedComponent.feedHandler(),
                retrofit = buzzAdBenefitComponent.retrofit,
                feedViewModelFactory = feedComponent.feedViewModelFactory(),
                buzzRoulette = buzzAdBenefitComponent.buzzRoulette,
            )
    }
}
