package com.zenvitec.buzzad.benefit.presentation.di

import com.zenvitec.buzzad.benefit.presentation.media.TickerView
import dagger.BindsInstance
import dagger.Subcomponent

/** The native ads' graph of a unit (a subcomponent of the SDK's component). */
@Subcomponent(modules = [NativeModule::class])
interface NativeComponent {
    @Subcomponent.Factory
    interface Factory {
        fun create(@BindsInstance @NativeUnitId unitId: String): NativeComponent
    }

    fun inject(tickerView: TickerView)
}

/** Hands out the native component of a unit (the SDK's provider, "BuzzAdBenefit" in Injection). */
interface NativeComponentProvider {
    fun getNativeComponent(unitId: String): NativeComponent
}
