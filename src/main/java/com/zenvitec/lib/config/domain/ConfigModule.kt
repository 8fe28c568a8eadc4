/*
 * Wires the config feature together for Dagger. Built from a Context and ConfigParams, the module
 * supplies the API client, a scheduler, shared preferences, the request payload and the mapper,
 * while its nested abstract module binds concrete data sources, repository and metadata source to
 * their interfaces. The API client's base path comes from the BASE entry of ServerUrlSettings, and
 * its default headers come from provideHeader using the same ConfigParams that fill ConfigRequest.
 */
package com.zenvitec.lib.config.domain

import android.content.Context
import com.zenvitec.config.api.ConfigServiceApi
import com.zenvitec.lib.config.ConfigParams
import com.zenvitec.lib.config.data.ConfigDataSource
import com.zenvitec.lib.config.data.ConfigLocalDataSource
import com.zenvitec.lib.config.data.ConfigMapper
import com.zenvitec.lib.config.data.ConfigMetadataMemorySource
import com.zenvitec.lib.config.data.ConfigMetadataSource
import com.zenvitec.lib.config.data.ConfigRemoteDataSource
import com.zenvitec.lib.config.data.ConfigRepositoryImpl
import com.zenvitec.lib.config.domain.model.ConfigRequest
import com.zenvitec.lib.endpoint.ServerDomain
import com.zenvitec.lib.endpoint.ServerUrlSettings
import com.zenvitec.lib.header.HeaderBuilder
import dagger.Binds
import dagger.Module
import dagger.Provides
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import javax.inject.Named

@Module(includes = [ConfigModule.ConfigBindingModule::class])
class ConfigModule(
    private val context: Context,
    private val configParams: ConfigParams,
) {
    @Provides
    fun provideConfigServiceApi(): ConfigServiceApi {
        return ConfigServiceApi().apply {
            apiClient.run {
                // The URL is read each time this provider runs, so a later ServerUrlSettings set
                // only affects clients created afterwards.
                basePath = ServerUrlSettings[ServerDomain.BASE].url
                provideHeader().forEach { (key, value) ->
                    addDefaultHeader(key, value)
                }
            }
        }
    }

    @Provides
    @Named("mainScheduler")
    fun provideMainScheduler(): Scheduler = Schedulers.io()

    /**
     * Stored values live in this named private file, so renaming it leaves earlier values unread
     * in the old file.
     */
    @Provides
    fun provideSharedPrefs() = context.getSharedPreferences("configPrefs-v1", Context.MODE_PRIVATE)

    @Provides
    fun provideConfigRequest(): ConfigRequest {
        // Fields not passed here take ConfigRequest defaults: osName stays "Android", and
        // accountId, osVersion, carrier, manufacturer and appVersion stay null.
        return ConfigRequest(
            appId = configParams.appId,
            unitId = configParams.unitId,
            ifa = configParams.ifa,
            sdkVersion = configParams.sdkVersion,
            sdkName = configParams.sdkName,
        )
    }

    @Provides
    fun provideMapper(): ConfigMapper {
        return ConfigMapper()
    }

    @Module
    abstract class ConfigBindingModule {
        /**
         * Remote and local sources share the ConfigDataSource type, so injection sites must name
         * the matching qualifier to get the right one.
         */
        @Binds
        @Named("remote_datasource")
        abstract fun bindConfigRemoteDataSource(configRemoteDataSource: ConfigRemoteDataSource): ConfigDataSource

        @Binds
        @Named("local_datasource")
        abstract fun bindConfigLocalDataSource(configLocalDataSource: ConfigLocalDataSource): ConfigDataSource

        @Binds
        abstract fun bindConfigRepository(configRepositoryImpl: ConfigRepositoryImpl): ConfigRepository

        @Binds
        abstract fun bindConfigMetadataSource(configMetadataMemorySource: ConfigMetadataMemorySource): ConfigMetadataSource
    }

    /**
     * Null sdkName or sdkVersion falls back to the fixed defaults, so headers always carry both
     * values.
     */
    private fun provideHeader(): Map<String, String> {
        val sdkName = configParams.sdkName ?: "buzz-config"
        val sdkVersion = configParams.sdkVersion ?: "2.11.0"

        val headerBuilder = HeaderBuilder(
            appId = configParams.appId,
            sdkName = sdkName,
            sdkVersion = sdkVersion,
            sdkVersionCode = configParams.sdkVersionCode
        )

        // Each branch returns from the function: with authToken "abc" the auth-token headers are
        // built, and with a null token the default headers are built.
        configParams.authToken?.let {
            return headerBuilder.buildHeadersWithAuthToken(context, it)
        } ?: run {
            return headerBuilder.buildDefaultHeaders(context)
        }
    }
}
