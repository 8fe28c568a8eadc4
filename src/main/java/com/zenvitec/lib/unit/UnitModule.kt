package com.zenvitec.lib.unit

import com.zenvitec.buzzad.benefit.config.BuzzAdBenefitRemoteConfig
import com.zenvitec.buzzad.benefit.core.unit.UnitManager
import com.zenvitec.buzzad.benefit.di.BuzzAdBenefitScope
import dagger.Module
import dagger.Provides

@Module
object UnitModule {
    /**
     * One UnitManager per component, so the settings it has fetched are kept for the graph's life.
     */
    @BuzzAdBenefitScope
    @Provides
    fun provideUnitManager(remoteConfig: BuzzAdBenefitRemoteConfig): UnitManager = UnitManager(remoteConfig)
}
