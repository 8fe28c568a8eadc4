package com.zenvitec.buzzad.benefit.pop.di

import javax.inject.Scope

/**
 * One instance per PottoComponent.
 */
@Scope
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class PopPottoScope
