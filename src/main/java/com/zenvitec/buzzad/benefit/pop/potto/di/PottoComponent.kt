/*
 * Dagger subcomponent in PopPottoScope that joins PottoModule and LotteryModule to inject
 * PottoFragment, created through its Factory.
 */
package com.zenvitec.buzzad.benefit.pop.potto.di

import com.zenvitec.buzzad.benefit.pop.di.PopPottoScope
import com.zenvitec.buzzad.benefit.pop.potto.PottoFragment
import com.zenvitec.lottery.di.LotteryModule
import dagger.Subcomponent

@Subcomponent(
    modules = [
        PottoModule::class,
        LotteryModule::class
    ]
)
@PopPottoScope
interface PottoComponent {
    fun inject(fragment: PottoFragment)

    @Subcomponent.Factory
    interface Factory {
        fun create(): PottoComponent
    }
}
