package com.zenvitec.lottery.di

import javax.inject.Qualifier

/**
 * The Retrofit of the lottery service (ServerDomain.LOTTERY).
 */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class LotteryHttpClient
