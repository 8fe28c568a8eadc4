package com.zenvitec.buzzad.benefit.presentation.di

import javax.inject.Qualifier

/**
 * Qualifies the native ad unit's id in the native component.
 */
@Qualifier
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class NativeUnitId
