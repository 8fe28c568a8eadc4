package com.zenvitec.buzzad.benefit.pop.di

import javax.inject.Qualifier

/**
 * Marks the remote data source of the custom preview message config.
 */
@Qualifier
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class RemoteDataSource
