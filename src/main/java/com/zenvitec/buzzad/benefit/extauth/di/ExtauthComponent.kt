/*
 * Declares the Dagger graph for the external auth screens. It has a factory that takes the Context
 * as a bound instance, one use-case getter, and inject methods for the view manager and the login
 * activity, and it declares the interface through which the SDK hands this graph out.
 */
package com.zenvitec.buzzad.benefit.extauth.di

import android.content.Context
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.FetchExternalAuthCurrentProviderUseCase
import com.zenvitec.buzzad.benefit.extauth.presentation.ExternalAuthLoginActivity
import com.zenvitec.buzzad.benefit.extauth.presentation.ExternalAuthViewManager
import dagger.BindsInstance
import dagger.Component

@Component(modules = [ExtauthModule::class])
interface ExtauthComponent {
    @Component.Factory
    interface Factory {
        fun create(@BindsInstance context: Context): ExtauthComponent
    }

    fun fetchExternalAuthCurrentProviderUseCase(): FetchExternalAuthCurrentProviderUseCase

    fun inject(externalAuthViewManager: ExternalAuthViewManager)
    fun inject(externalAuthLoginActivity: ExternalAuthLoginActivity)
}

/** Hands out the SDK's external auth component (Injection.providerMap["BuzzAdBenefit"]). */
interface ExtauthComponentProvider {
    fun getExtauthComponent(): ExtauthComponent
}
