package com.zenvitec.buzzad.benefit.presentation.notification.di

import javax.inject.Scope

/**
 * One instance per push component.
 */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class BuzzAdPushScope
