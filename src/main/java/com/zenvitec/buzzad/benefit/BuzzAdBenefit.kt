package com.zenvitec.buzzad.benefit

import android.app.Application
import android.content.Context
import com.zenvitec.buzzad.benefit.anonymous.IsAnonymousUsecase
import com.zenvitec.buzzad.benefit.config.ConfigurableFeature
import com.zenvitec.buzzad.benefit.core.ad.AdConfig
import com.zenvitec.buzzad.benefit.core.application.DailyActiveUserCollector
import com.zenvitec.buzzad.benefit.core.extauth.ExtauthProviderConfig
import com.zenvitec.buzzad.benefit.di.BuzzAdBenefitProviderKey
import com.zenvitec.buzzad.benefit.extauth.di.ExtauthComponentProvider
import com.zenvitec.buzzad.benefit.extauth.presentation.util.ConfigUtil
import com.zenvitec.buzzad.benefit.extauth.provider.ExternalAuthProviderTickerManager
import com.zenvitec.buzzad.benefit.extauth.provider.di.DaggerExtauthProviderComponent
import com.zenvitec.buzzad.benefit.extauth.provider.naverpay.NaverpaySnackBarManager
import com.zenvitec.buzzad.benefit.presentation.click.ExternalAuthClickCommandFactory
import com.zenvitec.buzzad.benefit.presentation.click.ExternalAuthFeedOpenClickCommandFactory
import com.zenvitec.dagger.base.Injection
import com.zenvitec.lib.BuzzLog
import io.reactivex.schedulers.Schedulers
import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore
import com.zenvitec.buzzad.benefit.core.models.UserProfile
import com.zenvitec.buzzad.benefit.di.BuzzAdBenefitModule
import com.zenvitec.buzzad.benefit.di.BuzzAdBenefitProvider
import com.zenvitec.buzzad.benefit.interactor.PopInteractor
import com.zenvitec.buzzad.benefit.pop.BuzzAdPop
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager

/**
 * The SDK's entry point: init once with a config, then set the user and ask for the consent.
 * init sets up BuzzAdBenefitBase (the base component), which the SDK's parts read.
 */
class BuzzAdBenefit private constructor(
    val context: Context,
    val config: BuzzAdBenefitConfig,
) {
    val core: BuzzAdBenefitCore
        get() = BuzzAdBenefitBase.getInstance().core

    companion object {
        private var instance: BuzzAdBenefit? = null

        @JvmStatic
        fun getInstance(): BuzzAdBenefit =
            instance ?: throw IllegalStateException("BuzzAdBenefit is not initialized")

        /**
         * Only the first call sets the SDK up; later calls are ignored.
         */
        @JvmStatic
        @Synchronized
        fun init(context: Context, config: BuzzAdBenefitConfig) {
            if (instance == null) {
                val applicationContext = context.applicationContext
                // The SDK-wide component makes the base component; its provider hands the parts'
                // components out (Injection.providerMap), the pop's too when the pop is integrated.
                val buzzAdBenefitProvider = BuzzAdBenefitProvider()
                val component = buzzAdBenefitProvider.createBuzzAdBenefitComponent(applicationContext, config)
                BuzzAdBenefitBase.init(component.baseComponent)
                if (BuzzAdBenefitModule.errorTrackerDsn != null) component.buzzErrorTracker
                Injection.providerMap[BuzzAdBenefitProviderKey.providerKey] = buzzAdBenefitProvider
                PopInteractor.initPopProvider(buzzAdBenefitProvider)
                instance = BuzzAdBenefit(applicationContext, config)
                addFeatureConfigs(config)
                if (PopInteractor.isPopIntegrated() && PopInteractor.hasPopConfig(config)) {
                    BuzzAdPop.initialize(applicationContext, config.getUnitConfig(PopConfig::class.java)!!)
                }
                BenefitBI.init(applicationContext, config.appId)
                (applicationContext as? Application)
                    ?.registerActivityLifecycleCallbacks(DailyActiveUserCollector())
            }
        }

        /**
         * The ad and external auth features: ad clicks and feed openings of an anonymous user go
         * through the external auth login; the provider's ticker and manager. With the app's
         * ExtauthConfig, the app's current provider is asked from the server.
         */
        private fun addFeatureConfigs(config: BuzzAdBenefitConfig) {
            val isAnonymousUsecase = IsAnonymousUsecase(BuzzAdBenefitBase.getInstance().benefitBaseComponent.buzzAdSessionRepository())
            config.addIfAbsent(ConfigurableFeature.AD, AdConfig(isAnonymousUsecase, ExternalAuthClickCommandFactory(isAnonymousUsecase)))
            config.addIfAbsent(ConfigurableFeature.EXTAUTH_PROVIDER, ExtauthProviderConfig(
                ExternalAuthFeedOpenClickCommandFactory(isAnonymousUsecase),
                { context -> ExternalAuthProviderTickerManager(context) },
                { context, lifecycle ->
                    val component = DaggerExtauthProviderComponent.factory().create(context)
                    NaverpaySnackBarManager(context, component.loadExternalAuthCurrentProviderUseCase(), component.loadExternalAuthAccountIdUseCase())
                        .apply { setLifecycleObserver(lifecycle) }
                },
            ))
            if (ConfigUtil.getConfig() != null) {
                (Injection.providerMap[BuzzAdBenefitProviderKey.providerKey] as? ExtauthComponentProvider)
                    ?.getExtauthComponent()?.fetchExternalAuthCurrentProviderUseCase()?.execute()
                    ?.subscribeOn(Schedulers.io())
                    ?.subscribe({ }, { BuzzLog.e("BuzzAdBenefit", "Failed to fetch the external auth provider", it) })
            }
        }

        @JvmStatic
        fun getUserProfile(): UserProfile = getInstance().core.userProfile

        /**
         * A profile with another user id drops the session and asks for a new one.
         */
        @JvmStatic
        fun setUserProfile(userProfile: UserProfile?) {
            getInstance().core.authManager.setUserProfile(userProfile)
        }

        /**
         * Null before init.
         */
        @JvmStatic
        fun getPrivacyPolicyManager(): PrivacyPolicyManager? =
            instance?.let { BuzzAdBenefitBase.getInstance().benefitBaseComponent.privacyPolicyManager() }
    }
}
