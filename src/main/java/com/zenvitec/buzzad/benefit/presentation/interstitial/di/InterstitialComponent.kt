package com.zenvitec.buzzad.benefit.presentation.interstitial.di

import com.zenvitec.buzzad.benefit.presentation.interstitial.BuzzAdInterstitial
import com.zenvitec.dagger.base.qualifier.UnitId
import dagger.BindsInstance
import dagger.Subcomponent

/**
 * The interstitial's part of the SDK graph, one per unit: it gives a [BuzzAdInterstitial] the
 * SDK's feed navigator.
 */
@Subcomponent
interface InterstitialComponent {
    @Subcomponent.Factory
    interface Factory {
        fun create(@BindsInstance @UnitId unitId: String): InterstitialComponent
    }

    fun inject(buzzAdInterstitial: BuzzAdInterstitial)
}
