package com.zenvitec.buzzad.benefit.pop.potto.di

import javax.inject.Qualifier

/**
 * The NativeAdLoader of the Potto unit.
 */
@Qualifier
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class PottoAdLoader
