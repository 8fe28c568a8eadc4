package com.zenvitec.buzzad.benefit.presentation.notification.di

import android.content.Context
import com.zenvitec.buzzad.benefit.presentation.notification.BuzzAdPush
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
     * [PushComponent] factory
     */
    @Subcomponent.Factory
    interface Factory {
        // Bindings marked @BuzzAdPushScope are shared within each component created here, not
        // across components.
        fun create(): PushComponent
    }
}
