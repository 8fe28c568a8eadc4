/*
 * Dagger bindings for Potto: PottoConfig is read from the Pop unit's config, the ad loader is
 * built from that config's unit id, the lottery Retrofit client gets its own qualifier, and
 * PottoViewModel enters the ViewModel map.
 */
package com.zenvitec.buzzad.benefit.pop.potto.di

import android.content.Context
import androidx.lifecycle.ViewModel
import com.zenvitec.buzzad.benefit.config.BuzzAdBenefitBaseConfig
import com.zenvitec.buzzad.benefit.core.network.RetrofitFactory
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.di.PopUnitId
import com.zenvitec.buzzad.benefit.pop.potto.PottoConfig
import com.zenvitec.buzzad.benefit.pop.potto.PottoViewModel
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdLoader
import com.zenvitec.dagger.base.ViewModelKey
import com.zenvitec.lib.endpoint.ServerDomain
import com.zenvitec.lib.endpoint.ServerUrlSettings
import com.zenvitec.lottery.di.LotteryHttpClient
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoMap
import retrofit2.Retrofit

@Module(
    includes = [
        PottoModule.PottoBindingModule::class
    ]
)
object PottoModule {

    /**
     * Unscoped, so every injection creates a new NativeAdLoader. PottoConfig is resolved again for
     * each one.
     */
    @PottoAdLoader
    @Provides
    fun providePottoAdLoader(
        pottoConfig: PottoConfig
    ): NativeAdLoader = NativeAdLoader(pottoConfig.unitId)

    @LotteryHttpClient
    @Provides
    fun provideLotteryRetrofit(context: Context): Retrofit = RetrofitFactory.create(
        context, ServerUrlSettings.get(ServerDomain.LOTTERY).url
    )

    @Provides
    fun providePottoConfig(@PopUnitId popUnitId: String, config: BuzzAdBenefitBaseConfig): PottoConfig {
        val popConfig = config.getUnitConfig(popUnitId, PopConfig::class.java)
        return popConfig?.pottoConfig
            ?: throw  IllegalStateException("Add PopConfig to BuzzAdBenefit and potto unit id must not be null to use Potto module")
    }

    @Module
    abstract class PottoBindingModule {
        @Binds
        @IntoMap
        @ViewModelKey(PottoViewModel::class)
        abstract fun providePottoViewModel(pottoViewModel: PottoViewModel): ViewModel
    }
}
