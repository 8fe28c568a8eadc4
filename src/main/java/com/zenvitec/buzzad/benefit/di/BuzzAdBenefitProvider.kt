/*
 * Builds the root Dagger BuzzAdBenefitComponent once and derives the feed, native, interstitial,
 * push and extauth components from it. createBuzzAdBenefitComponent has to be called before any
 * getter, because every getter reads the lateinit buzzAdBenefitComponent and would otherwise throw
 * UninitializedPropertyAccessException. Feed components are new generated Dagger components that
 * receive the root component's shared objects. Native, interstitial and push components come from
 * factories that the root component exposes. Push and extauth components are created on their
 * first request and cached, while the other components are rebuilt on every call.
 */
package com.zenvitec.buzzad.benefit.di

import android.content.Context
import com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig
import com.zenvitec.buzzad.benefit.extauth.di.DaggerExtauthComponent
import com.zenvitec.buzzad.benefit.extauth.di.ExtauthComponent
import com.zenvitec.buzzad.benefit.extauth.di.ExtauthComponentProvider
import com.zenvitec.buzzad.benefit.presentation.di.NativeComponent
import com.zenvitec.buzzad.benefit.presentation.di.NativeComponentProvider
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.di.DaggerFeedComponent
import com.zenvitec.buzzad.benefit.presentation.feed.di.FeedComponent
import com.zenvitec.buzzad.benefit.presentation.feed.di.FeedComponentProvider
import com.zenvitec.buzzad.benefit.presentation.interstitial.di.InterstitialComponent
import com.zenvitec.buzzad.benefit.presentation.interstitial.di.InterstitialComponentProvider
import com.zenvitec.buzzad.benefit.presentation.notification.di.PushComponent
import com.zenvitec.buzzad.benefit.presentation.notification.di.PushComponentProvider

internal class BuzzAdBenefitProvider : BuzzAdBenefitComponent.BuzzAdProvider, FeedComponentProvider, NativeComponentProvider,
    PushComponentProvider, InterstitialComponentProvider, ExtauthComponentProvider {

    /**
     * Cache for getPushComponent; it stays null until the first call.
     */
    private var pushComponent: PushComponent? = null
    /**
     * Cache for getExtauthComponent; it stays null until the first call.
     */
    private var extauthComponent: ExtauthComponent? = null

    /**
     * Assigned only in createBuzzAdBenefitComponent and read by every getter below.
     */
    lateinit var buzzAdBenefitComponent: BuzzAdBenefitComponent

    override fun createBuzzAdBenefitComponent(
        context: Context,
        config: BuzzAdBenefitConfig
    ): BuzzAdBenefitComponent {
        // Only the first call builds the component; later calls return that same instance and
        // ignore the context and config they pass in.
        if (!::buzzAdBenefitComponent.isInitialized) {
            buzzAdBenefitComponent = DaggerBuzzAdBenefitComponent
                .factory()
                .create(context, config.appId, config)
        }
        return buzzAdBenefitComponent
    }

    override fun getFeedComponent(unitId: String): FeedComponent {
        // Uses the FeedConfig registered for the unit. When that lookup gives null, it falls back
        // to a default built from the unit id alone, e.g. FeedConfig.Builder("feed1").build().
        val feedConfig: FeedConfig = buzzAdBenefitComponent.buzzAdBenefitConfig.getUnitConfig(
            unitId, FeedConfig::class.java
        ) ?: FeedConfig.Builder(unitId).build()
        // Each call creates a new feed component, which shares the root component's context,
        // network, auth, point, roulette and storage objects.
        return DaggerFeedComponent
            .factory()
            .create(
                buzzAdBenefitComponent.context,
                buzzAdBenefitComponent.appId,
                unitId,
                feedConfig,
                buzzAdBenefitComponent.buzzAdBenefitConfig,
                buzzAdBenefitComponent.privacyPolicyUseCase,
                buzzAdBenefitComponent.retrofit,
                buzzAdBenefitComponent.unitManager,
                buzzAdBenefitComponent.optInAndShowPopCommand,
                buzzAdBenefitComponent.authManager,
                buzzAdBenefitComponent.baseRewardUseCase,
                buzzAdBenefitComponent.getExternalProfileUseCase,
                buzzAdBenefitComponent.pointManager,
                buzzAdBenefitComponent.buzzRoulette,
                buzzAdBenefitComponent.dataStore
            )
    }

    override fun getInterstitialComponent(unitId: String): InterstitialComponent {
        // Creates a new subcomponent on every call; the result is not cached.
        return buzzAdBenefitComponent.interstitialComponentFactory.create(unitId)
    }

    override fun getNativeComponent(unitId: String): NativeComponent {
        return buzzAdBenefitComponent.nativeComponentFactory.create(unitId)
    }

    override fun getPushComponent(): PushComponent {
        if (pushComponent == null) {
            // Built once here, then returned by all later calls.
            pushComponent = buzzAdBenefitComponent.pushComponentFactory.create()
        }
        return pushComponent!!
    }

    /**
     * Takes the unit id from the given config and skips the registered-config lookup that the
     * unitId overload performs.
     */
    override fun getFeedComponent(feedConfig: FeedConfig): FeedComponent {
        return DaggerFeedComponent
            .factory()
            .create(
                buzzAdBenefitComponent.context,
                buzzAdBenefitComponent.appId,
                feedConfig.unitId,
                feedConfig,
                buzzAdBenefitComponent.buzzAdBenefitConfig,
                buzzAdBenefitComponent.privacyPolicyUseCase,
                buzzAdBenefitComponent.retrofit,
                buzzAdBenefitComponent.unitManager,
                buzzAdBenefitComponent.optInAndShowPopCommand,
                buzzAdBenefitComponent.authManager,
                buzzAdBenefitComponent.baseRewardUseCase,
                buzzAdBenefitComponent.getExternalProfileUseCase,
                buzzAdBenefitComponent.pointManager,
                buzzAdBenefitComponent.buzzRoulette,
                buzzAdBenefitComponent.dataStore
            )
    }

    override fun getExtauthComponent(): ExtauthComponent {
        if (extauthComponent == null) {
            // Needs only the context from the root component, not its factories, and is cached
            // after the first call.
            extauthComponent = DaggerExtauthComponent
                .factory()
                .create(buzzAdBenefitComponent.context)
        }
        return extauthComponent!!
    }
}
