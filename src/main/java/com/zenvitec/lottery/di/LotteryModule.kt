/*
 * Dagger wiring for the lottery feature: it builds LotteryServiceApi from the Retrofit qualified
 * by LotteryHttpClient and binds the remote data source and repository implementation to their
 * interfaces.
 */
package com.zenvitec.lottery.di

import com.zenvitec.lottery.api.LotteryServiceApi
import com.zenvitec.lottery.data.LotteryDataSource
import com.zenvitec.lottery.data.LotteryRemoteDataSource
import com.zenvitec.lottery.data.LotteryRepositoryImpl
import com.zenvitec.lottery.domain.LotteryRepository

import dagger.Binds
import dagger.Module
import dagger.Provides

import retrofit2.Retrofit

@Module(includes = [LotteryModule.LotteryBindingModule::class])
object LotteryModule {

    @Provides
    fun provideLotteryServiceApi(@LotteryHttpClient retrofit: Retrofit): LotteryServiceApi {
        return retrofit.create(LotteryServiceApi::class.java)
    }

    /**
     * Binds need abstract methods, so they live in this nested module, which the outer module
     * pulls in through includes.
     */
    @Module
    abstract class LotteryBindingModule {
        @Binds
        abstract fun provideDataSource(lotteryRemoteDataSource: LotteryRemoteDataSource): LotteryDataSource

        @Binds
        abstract fun provideRepository(lotteryRepositoryImpl: LotteryRepositoryImpl): LotteryRepository
    }
}
