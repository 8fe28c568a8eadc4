/*
 * Marks bindings that a BuzzVideoComponent creates once and then reuses.
 */
package com.zenvitec.buzzvideo.di

import javax.inject.Scope

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class BuzzVideoScope
