package com.zenvitec.buzzad.benefit.di

import javax.inject.Qualifier

/**
 * The SDK's feed unit id (the default feed config's), null when the app has none.
 */
@Qualifier
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class FeedUnitId
