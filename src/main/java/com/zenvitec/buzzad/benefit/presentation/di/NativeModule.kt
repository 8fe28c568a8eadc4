/*
 * Dagger module with no bindings of its own; it only includes NativeToFeedOverlayModule.
 */
package com.zenvitec.buzzad.benefit.presentation.di

import com.zenvitec.buzzad.benefit.presentation.overlay.di.NativeToFeedOverlayModule
import dagger.Module

@Module(includes = [NativeToFeedOverlayModule::class])
object NativeModule
