package com.zenvitec.buzzad.benefit

import android.app.Application
import android.content.Context
import com.zenvitec.buzzad.benefit.core.application.DailyActiveUserCollector
import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore
import com.zenvitec.buzzad.benefit.core.models.UserProfile
import com.zenvitec.buzzad.benefit.core.network.RetrofitFactory
import com.zenvitec.buzzad.benefit.di.DaggerBuzzAdBenefitBaseComponent
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager
import com.zenvitec.lib.endpoint.ServerDomain
import com.zenvitec.lib.endpoint.ServerUrlSettings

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
                BuzzAdBenefitBase.init(
                    DaggerBuzzAdBenefitBaseComponent.factory().create(
                        applicationContext,
                        config.appId,
                        config,
                        RetrofitFactory.create(applicationContext, ServerUrlSettings.get(ServerDomain.BUZZ_API).url),
                        null,
                    )
                )
                instance = BuzzAdBenefit(applicationContext, config)
                BenefitBI.init(applicationContext, config.appId)
                (applicationContext as? Application)
                    ?.registerActivityLifecycleCallbacks(DailyActiveUserCollector())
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
