package com.zenvitec.buzzad.benefit.presentation.notification.di

import android.content.Context
import com.zenvitec.buzzad.benefit.presentation.notification.BuzzAdPush
import com.zenvitec.buzzad.benefit.presentation.notification.PushNotificationReceiver
import dagger.Subcomponent

/**
 * Dagger Component
 */
@BuzzAdPushScope
@Subcomponent(modules = [PushModule::class])
interface PushComponent {
    /**
     * Context
     */
    fun context(): Context

    /**
     * Injects the specified `BuzzAdPush`.
     * @param buzzAdPush the `BuzzAdPush` to inject members into
     */
    fun inject(buzzAdPush: BuzzAdPush)

    /**
     * Injects the specified `PushNotificationReceiver`.
     */
    fun inject(pushNotificationReceiver: PushNotificationReceiver)

    /**
     * [PushComponent] factory
     */
    @Subcomponent.Factory
    interface Factory {
        // Bindings marked @BuzzAdPushScope are shared within each component created here, not
        // across components.
        fun create(): PushComponent
    }
}
