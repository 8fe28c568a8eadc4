/*
 * Builds a fresh daily reward repository on each call. It uses a new Retrofit client on the BASE
 * host with Gson and RxJava2 adapters, and a private preferences file named after the unit.
 */
package com.zenvitec.buzzad.benefit.base.internal.dailyreward.di

import android.content.Context
import com.zenvitec.buzzad.benefit.BuzzAdBenefit
import com.zenvitec.buzzad.benefit.base.internal.dailyreward.data.DailyRewardRepositoryImpl
import com.zenvitec.buzzad.benefit.base.internal.dailyreward.data.DailyRewardServiceApi
import com.zenvitec.buzzad.benefit.base.internal.dailyreward.domain.repository.DailyRewardRepository
import com.zenvitec.lib.endpoint.ServerDomain
import com.zenvitec.lib.endpoint.ServerUrlSettings
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Makes the daily reward repository of a unit on the SDK's context and the ad service's host.
 */
object DailyRewardProvider {
    /**
     * Each call makes a new client and a new repository, so the in-memory cache is not shared
     * between repositories from separate calls.
     */
    fun getDailyRewardRepository(unitId: String): DailyRewardRepository {
        val context = BuzzAdBenefit.getInstance().context
        val retrofit = Retrofit.Builder()
            .baseUrl(ServerUrlSettings.get(ServerDomain.BASE, "/").url)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
        // The file name carries the unit id, so each unit keeps its own do-not-show-today time;
        // for example, unit "abc" uses buzzad.benefit.dailyreward.abc.
        return DailyRewardRepositoryImpl(
            unitId,
            retrofit.create(DailyRewardServiceApi::class.java),
            context.getSharedPreferences("buzzad.benefit.dailyreward.$unitId", Context.MODE_PRIVATE),
        )
    }
}
