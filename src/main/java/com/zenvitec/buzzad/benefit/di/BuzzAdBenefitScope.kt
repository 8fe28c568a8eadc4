package com.zenvitec.buzzad.benefit.di

import javax.inject.Scope

/**
 * One instance per SDK component graph (the base, feed and pop components).
 */
@Scope
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class BuzzAdBenefitScope
