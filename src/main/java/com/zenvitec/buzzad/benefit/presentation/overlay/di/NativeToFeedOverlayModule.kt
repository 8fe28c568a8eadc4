/*
 * Dagger module that binds the native-to-feed overlay interfaces to their implementations. The
 * bindings sit in a nested abstract module because @Binds methods must be abstract. The outer
 * object pulls them in through includes.
 */
package com.zenvitec.buzzad.benefit.presentation.overlay.di

import com.zenvitec.buzzad.benefit.presentation.overlay.data.NativeToFeedOverlayDataSource
import com.zenvitec.buzzad.benefit.presentation.overlay.data.NativeToFeedOverlayLocalDataSource
import com.zenvitec.buzzad.benefit.presentation.overlay.data.NativeToFeedOverlayRepositoryImpl
import com.zenvitec.buzzad.benefit.presentation.overlay.domain.NativeToFeedOverlayRepository
import com.zenvitec.buzzad.benefit.presentation.overlay.domain.TimeService
import com.zenvitec.buzzad.benefit.presentation.overlay.service.TimeServiceImpl
import dagger.Binds
import dagger.Module

@Module(includes = [NativeToFeedOverlayModule.NativeToFeedOverlayBindingModule::class])
object NativeToFeedOverlayModule {
    @Module
    abstract class NativeToFeedOverlayBindingModule {
        @Binds
        abstract fun bindNativeToFeedOverlayDataSource(
            nativeToFeedOverlayLocalDataSource: NativeToFeedOverlayLocalDataSource
        ): NativeToFeedOverlayDataSource

        @Binds
        abstract fun bindNativeToFeedOverlayRepository(
            nativeToFeedOverlayRepositoryImpl: NativeToFeedOverlayRepositoryImpl
        ): NativeToFeedOverlayRepository

        @Binds
        abstract fun bindTimeService(timeServiceImpl: TimeServiceImpl): TimeService
    }
}
