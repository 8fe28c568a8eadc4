package com.zenvitec.buzzad.benefit

import android.app.Application
import android.content.Context
import com.zenvitec.buzzad.benefit.core.application.DailyActiveUserCollector
import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore
import com.zenvitec.buzzad.benefit.core.auth.AuthManager
import com.zenvitec.buzzad.benefit.core.io.PreferenceStore
import com.zenvitec.buzzad.benefit.core.models.UserProfile
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyEventManager
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyUseCase
import com.zenvitec.buzzad.benefit.privacy.data.repository.PrivacyPolicyRepositoryImpl
import com.zenvitec.buzzad.benefit.privacy.data.source.PrivacyPolicyLocalDataSource

/**
 * The SDK's entry point: init once with a config, then set the user and ask for the consent.
 */
class BuzzAdBenefit private constructor(
    val context: Context,
    val config: BuzzAdBenefitConfig,
) {
    // The same store as BuzzAdBenefitBaseModule.provideDataStore: keyed by app id.
    private val dataStore = PreferenceStore(context, "buzzad.benefit.${config.appId}")

    val core = BuzzAdBenefitCore(context, config.appId, AuthManager(config.appId, dataStore))

    private val consentManager = PrivacyPolicyManager(
        PrivacyPolicyUseCase(
            PrivacyPolicyRepositoryImpl(PrivacyPolicyLocalDataSource(dataStore)),
            PrivacyPolicyEventManager(),
        )
    )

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
                instance = BuzzAdBenefit(context.applicationContext, config)
                BenefitBI.init(context.applicationContext, config.appId)
                (context.applicationContext as? Application)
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

        @JvmStatic
        fun getPrivacyPolicyManager(): PrivacyPolicyManager? = instance?.consentManager
    }
}
