/*
 * Supplies the push feature's Dagger bindings: one observer object kept for the push scope, and
 * the push config read from the base SDK config.
 */
package com.zenvitec.buzzad.benefit.presentation.notification.di

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.presentation.notification.LaunchActivityLifecycleObserver
import com.zenvitec.buzzad.benefit.presentation.notification.PushConfig
import dagger.Module
import dagger.Provides

/**
 * Dagger Module
 */
@Module
object PushModule {

    /**
     * [LaunchActivityLifecycleObserver]
     */
    @Provides
    @BuzzAdPushScope
    fun provideLaunchActivityLifecycleObserver(): LaunchActivityLifecycleObserver {
        return LaunchActivityLifecycleObserver
    }

    @Provides
    fun providesPushConfig(): PushConfig? {
        // The nullable cast lets a missing push config be provided as null. This provider has no
        // scope, so each injection reads the config again.
        return BuzzAdBenefitBase.getInstance().config.pushConfig as PushConfig?
    }
}
