package com.zenvitec.buzzad.benefit.pop.di

import javax.inject.Qualifier

/**
 * The unit id of the pop a PopComponent is made for.
 */
@Qualifier
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class PopUnitId
