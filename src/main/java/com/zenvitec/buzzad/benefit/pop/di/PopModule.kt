/*
 * Supplies the Dagger bindings PopComponent needs beyond the instances passed to its factory.
 * Providers build the pop's base URL, a custom preview message HTTP client derived from the shared
 * Retrofit, a preference-backed DataStore, the click command factory taken from the ad feature
 * config, and request headers. The nested abstract module maps interfaces to their
 * implementations. The two custom preview message config sources share one interface and are told
 * apart only by their qualifiers.
 */
package com.zenvitec.buzzad.benefit.pop.di

import android.content.Context
import androidx.lifecycle.ViewModelProvider
import com.zenvitec.buzzad.benefit.config.BuzzAdBenefitBaseConfig
import com.zenvitec.buzzad.benefit.config.ConfigurableFeature
import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore
import com.zenvitec.buzzad.benefit.core.ad.AdConfig
import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.core.io.PreferenceStore
import com.zenvitec.buzzad.benefit.pop.bi.AttributeMapBuilder
import com.zenvitec.buzzad.benefit.pop.bi.AttributeMapBuilderImpl
import com.zenvitec.buzzad.benefit.pop.pedometer.di.PedometerComponent
import com.zenvitec.buzzad.benefit.pop.potto.di.PottoComponent
import com.zenvitec.buzzad.benefit.pop.preview.data.CustomPreviewMessageConfigDataSource
import com.zenvitec.buzzad.benefit.pop.preview.data.CustomPreviewMessageStateDataSource
import com.zenvitec.buzzad.benefit.pop.preview.data.repository.CustomPreviewMessageRepositoryImpl
import com.zenvitec.buzzad.benefit.pop.preview.data.source.local.CustomPreviewMessageConfigLocalDataSource
import com.zenvitec.buzzad.benefit.pop.preview.data.source.local.CustomPreviewMessageStateLocalDataSource
import com.zenvitec.buzzad.benefit.pop.preview.data.source.remote.CustomPreviewMessageConfigRemoteDataSource
import com.zenvitec.buzzad.benefit.pop.preview.data.source.remote.CustomPreviewMessageHttpClient
import com.zenvitec.buzzad.benefit.pop.preview.domain.CustomPreviewMessageRepository
import com.zenvitec.buzzad.benefit.pop.util.PopRemoteConfig
import com.zenvitec.buzzad.benefit.presentation.click.ClickCommandFactory
import com.zenvitec.dagger.base.qualifier.AppId
import com.zenvitec.dagger.base.qualifier.Header
import com.zenvitec.dagger.base.qualifier.ServerBaseUrl
import com.zenvitec.lib.endpoint.ServerDomain
import com.zenvitec.lib.endpoint.ServerUrlSettings
import dagger.Binds
import dagger.Module
import dagger.Provides
import retrofit2.Retrofit

@Module(
    includes = [PopModule.PopBindingModule::class],
    subcomponents = [PottoComponent::class, PedometerComponent::class],
)
internal class PopModule {

    @ServerBaseUrl
    @Provides
    fun provideBaseUrl(): String {
        // Keep the trailing slash, because Retrofit rejects a base URL whose path does not end in
        // '/'. The clients' paths name their version (v3/...), as preview.domain.Injection's do.
        return ServerUrlSettings.get(ServerDomain.BASE, "/api/").url
    }

    @Provides
    fun providePopRemoteConfig(): PopRemoteConfig {
        // Hands out whatever PopRemoteConfig.getInstance returns, instead of constructing a
        // PopRemoteConfig here.
        return PopRemoteConfig.getInstance()
    }

    @Provides
    fun provideClickCommandFactory(
        context: Context,
        @PopUnitId unitId: String,
        buzzAdBenefitConfig: BuzzAdBenefitBaseConfig,
    ): ClickCommandFactory {
        // Looks up the AD feature's AdConfig and binds its click command factory to this context
        // and pop unit id. If the config or its factory is missing, the chain yields null and the
        // elvis throws. Any injection that needs a ClickCommandFactory then fails there instead of
        // receiving null.
        return buzzAdBenefitConfig.getFeatureConfig(ConfigurableFeature.AD, AdConfig::class.java)?.clickCommandFactory?.with(context, unitId)
            ?: throw IllegalStateException("AdConfig is not prepared")
    }

    @Provides
    fun provideCustomPreviewMessageHttpClient(
        retrofit: Retrofit,
        @ServerBaseUrl baseUrl: String,
    ): CustomPreviewMessageHttpClient {
        // Built from the Retrofit instance passed to PopComponent.Factory, keeping its
        // configuration, on the pop's own base URL (its route is BASE/api/v3/...).
        return retrofit.newBuilder().baseUrl(baseUrl).build().create(CustomPreviewMessageHttpClient::class.java)
    }

    @Provides
    fun provideDataStore(context: Context, @AppId appId: String): DataStore {
        // Built with the AppId-qualified string given to PopComponent.Factory, not the pop unit
        // id.
        return PreferenceStore(context, appId)
    }

    @Provides
    @Header
    fun provideHeader(core: BuzzAdBenefitCore): Map<String, String> {
        // The Header qualifier keeps this map apart from any other Map<String, String> binding.
        return core.requestHeader
    }

    @Module
    internal abstract class PopBindingModule {

        /**
         * Lets anything that asks for ViewModelProvider.Factory receive the dagger base
         * ViewModelFactory.
         */
        @Binds
        abstract fun bindsViewModelFactory(factory: com.zenvitec.dagger.base.ViewModelFactory): ViewModelProvider.Factory

        @Binds
        abstract fun bindsCustomPreviewMessageRepository(
            repositoryImpl: CustomPreviewMessageRepositoryImpl,
        ): CustomPreviewMessageRepository

        @Binds
        abstract fun bindsAttributeMapBuilder(
            attributeMapBuilderImpl: AttributeMapBuilderImpl,
        ): AttributeMapBuilder

        /**
         * Both config source bindings return CustomPreviewMessageConfigDataSource. Without the
         * LocalDataSource and RemoteDataSource qualifiers, Dagger would report a duplicate
         * binding.
         */
        @LocalDataSource
        @Binds
        abstract fun bindsCustomPreviewMessageConfigLocalDataSource(
            customPreviewMessageConfigLocalDataSource: CustomPreviewMessageConfigLocalDataSource,
        ): CustomPreviewMessageConfigDataSource

        @RemoteDataSource
        @Binds
        abstract fun bindsCustomPreviewMessageConfigRemoteDataSource(
            customPreviewMessageConfigRemoteDataSource: CustomPreviewMessageConfigRemoteDataSource,
        ): CustomPreviewMessageConfigDataSource

        @Binds
        abstract fun bindsCustomPreviewMessageStateDataSource(
            customPreviewMessageStateDataSource: CustomPreviewMessageStateLocalDataSource,
        ): CustomPreviewMessageStateDataSource
    }
}
