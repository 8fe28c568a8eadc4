/*
 * Supplies the external auth graph's dependencies: a preference-backed DataStore, the Retrofit API
 * for the auth server, and the remote datasources built on that API. The nested Bindings interface
 * exposes the local datasources under their interface types. There are two provider datasources,
 * told apart by the @Local and @Remote qualifiers. No method here is scoped, so each injection
 * that asks for the store or the API gets a new instance.
 */
package com.zenvitec.buzzad.benefit.extauth.di

import android.content.Context
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.core.io.PreferenceStore
import com.zenvitec.buzzad.benefit.core.network.RetrofitFactory
import com.zenvitec.buzzad.benefit.extauth.data.ExternalAuthAccountAuthorizationStateDatasource
import com.zenvitec.buzzad.benefit.extauth.data.ExternalAuthAccountDatasource
import com.zenvitec.buzzad.benefit.extauth.data.ExternalAuthAccountIdDatasource
import com.zenvitec.buzzad.benefit.extauth.data.ExternalAuthAdClickCountDatasource
import com.zenvitec.buzzad.benefit.extauth.data.ExternalAuthProviderDatasource
import com.zenvitec.buzzad.benefit.extauth.data.ExternalAuthSessionDatasource
import com.zenvitec.buzzad.benefit.extauth.data.source.local.ExternalAuthAccountIdLocalDatasource
import com.zenvitec.buzzad.benefit.extauth.data.source.local.ExternalAuthAdClickCountLocalDatasource
import com.zenvitec.buzzad.benefit.extauth.data.source.local.ExternalAuthProviderLocalDatasource
import com.zenvitec.buzzad.benefit.extauth.data.source.local.ExternalAuthSessionLocalDatasource
import com.zenvitec.buzzad.benefit.extauth.data.source.remote.ExternalAuthAccountAuthorizationStateRemoteDatasource
import com.zenvitec.buzzad.benefit.extauth.data.source.remote.ExternalAuthAccountRemoteDatasource
import com.zenvitec.buzzad.benefit.extauth.data.source.remote.ExternalAuthProviderRemoteDatasource
import com.zenvitec.buzzad.benefit.extauth.data.source.remote.ExternalAuthServiceApi
import com.zenvitec.dagger.base.qualifier.Local
import com.zenvitec.dagger.base.qualifier.Remote
import com.zenvitec.lib.endpoint.ServerDomain
import com.zenvitec.lib.endpoint.ServerUrlSettings
import dagger.Binds
import dagger.Module
import dagger.Provides

/**
 * The external auth state is kept in its own store on the device; its calls go to the auth server
 * (ServerDomain.AUTH) for the SDK's app.
 */
@Module(includes = [ExtauthModule.Bindings::class])
object ExtauthModule {
    /**
     * Each call creates a new PreferenceStore object. Both components call this method, so every
     * store they build opens the same preference name.
     */
    @Provides
    fun provideDataStore(context: Context): DataStore = PreferenceStore(context, "zenvitec-extauth")

    /**
     * The URL set for ServerDomain.AUTH is read at each call, and Retrofit's create returns a new
     * API object each time.
     */
    @Provides
    fun provideExternalAuthServiceApi(context: Context): ExternalAuthServiceApi =
        RetrofitFactory.create(context, ServerUrlSettings[ServerDomain.AUTH].url).create(ExternalAuthServiceApi::class.java)

    @Provides
    fun provideAccountDatasource(api: ExternalAuthServiceApi): ExternalAuthAccountDatasource = ExternalAuthAccountRemoteDatasource(api)

    @Provides
    fun provideAccountAuthorizationStateDatasource(api: ExternalAuthServiceApi): ExternalAuthAccountAuthorizationStateDatasource =
        ExternalAuthAccountAuthorizationStateRemoteDatasource(api)

    /**
     * The app id is read from the SDK config when this datasource is built. It is then kept for
     * every later getProvider call on that instance.
     */
    @Provides
    @Remote
    fun provideRemoteProviderDatasource(api: ExternalAuthServiceApi): ExternalAuthProviderDatasource =
        ExternalAuthProviderRemoteDatasource(api, BuzzAdBenefitBase.getInstance().config.appId)

    @Module
    interface Bindings {
        @Binds
        fun bindSessionDatasource(datasource: ExternalAuthSessionLocalDatasource): ExternalAuthSessionDatasource

        @Binds
        fun bindAccountIdDatasource(datasource: ExternalAuthAccountIdLocalDatasource): ExternalAuthAccountIdDatasource

        @Binds
        fun bindAdClickCountDatasource(datasource: ExternalAuthAdClickCountLocalDatasource): ExternalAuthAdClickCountDatasource

        // @Local separates this binding from the @Remote provider datasource. Without a qualifier,
        // both would bind ExternalAuthProviderDatasource and the graph would not compile.
        @Binds
        @Local
        fun bindLocalProviderDatasource(datasource: ExternalAuthProviderLocalDatasource): ExternalAuthProviderDatasource
    }
}
