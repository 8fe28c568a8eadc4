/*
 * Declares a Dagger subcomponent, built through its Factory with no arguments, that injects the
 * pedometer reward bottom sheet and the history fragment. PopConfig is not provided here, so it
 * must come from the parent graph. The module derives PedometerConfig from that PopConfig and puts
 * both pedometer view models into the multibound ViewModel map, keyed by their classes.
 */
package com.zenvitec.buzzad.benefit.pop.pedometer.di

import androidx.lifecycle.ViewModel
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerConfig
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerHistoryFragment
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerHistoryViewModel
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerRewardBottomSheet
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerRewardBottomSheetViewModel
import com.zenvitec.dagger.base.ViewModelKey
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.Subcomponent
import dagger.multibindings.IntoMap

/**
 * The pedometer's screens, made from the pop's component (PopModule lists it).
 */
@Subcomponent(modules = [PedometerComponent.PedometerModule::class])
interface PedometerComponent {
    fun inject(bottomSheet: PedometerRewardBottomSheet)
    fun inject(fragment: PedometerHistoryFragment)

    @Subcomponent.Factory
    interface Factory {
        fun create(): PedometerComponent
    }

    @Module(includes = [PedometerModule.PedometerBindingModule::class])
    object PedometerModule {
        /** Throws when the pop has no pedometer, as PottoModule does for Potto. */
        @Provides
        fun providePedometerConfig(popConfig: PopConfig): PedometerConfig =
            popConfig.pedometerConfig ?: throw IllegalStateException("PedometerConfig must be set to use the pedometer")

        @Module
        abstract class PedometerBindingModule {
            // Each @Binds entry puts the bound view model under its class key in the ViewModel
            // map, as the ViewModel type.
            @Binds
            @IntoMap
            @ViewModelKey(PedometerRewardBottomSheetViewModel::class)
            abstract fun bindRewardBottomSheetViewModel(viewModel: PedometerRewardBottomSheetViewModel): ViewModel

            @Binds
            @IntoMap
            @ViewModelKey(PedometerHistoryViewModel::class)
            abstract fun bindHistoryViewModel(viewModel: PedometerHistoryViewModel): ViewModel
        }
    }
}
