/*
 * Declares a second Dagger graph over the same ExtauthModule. It builds the same store, API and
 * datasources as ExtauthComponent, but it exposes the current-provider and account-id use cases
 * and injects the ticker manager.
 */
package com.zenvitec.buzzad.benefit.extauth.provider.di

import android.content.Context
import com.zenvitec.buzzad.benefit.extauth.di.ExtauthModule
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.LoadExternalAuthAccountIdUseCase
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.LoadExternalAuthCurrentProviderUseCase
import com.zenvitec.buzzad.benefit.extauth.provider.ExternalAuthProviderTickerManager
import dagger.BindsInstance
import dagger.Component

/** The providers' own graph: the ticker manager and the snack bar managers of a context. */
@Component(modules = [ExtauthModule::class])
interface ExtauthProviderComponent {
    @Component.Factory
    interface Factory {
        /**
         * The bound Context is the one provideDataStore and provideExternalAuthServiceApi receive.
         */
        fun create(@BindsInstance context: Context): ExtauthProviderComponent
    }

    fun loadExternalAuthCurrentProviderUseCase(): LoadExternalAuthCurrentProviderUseCase
    fun loadExternalAuthAccountIdUseCase(): LoadExternalAuthAccountIdUseCase

    fun inject(externalAuthProviderTickerManager: ExternalAuthProviderTickerManager)
}
