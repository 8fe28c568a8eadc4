/*
 * Builds the preview message repository by hand rather than through the injector. It creates a
 * Retrofit client whose OkHttp interceptor copies the SDK's request headers onto each call, wraps
 * the HTTP interface in a remote data source, and combines that with two local data sources
 * sharing the given DataStore plus the remote config. Each call to
 * getCustomPreviewMessageRepository builds a new Retrofit and OkHttpClient.
 */
package com.zenvitec.buzzad.benefit.pop.preview.domain

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.pop.preview.data.repository.CustomPreviewMessageRepositoryImpl
import com.zenvitec.buzzad.benefit.pop.preview.data.source.local.CustomPreviewMessageConfigLocalDataSource
import com.zenvitec.buzzad.benefit.pop.preview.data.source.local.CustomPreviewMessageStateLocalDataSource
import com.zenvitec.buzzad.benefit.pop.preview.data.source.remote.CustomPreviewMessageConfigRemoteDataSource
import com.zenvitec.buzzad.benefit.pop.preview.data.source.remote.CustomPreviewMessageHttpClient
import com.zenvitec.buzzad.benefit.pop.util.PopRemoteConfig
import com.zenvitec.lib.endpoint.ServerDomain
import com.zenvitec.lib.endpoint.ServerUrlSettings
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object Injection {
    @JvmStatic
    fun getCustomPreviewMessageRepository(dataStore: DataStore, popRemoteConfig: PopRemoteConfig): CustomPreviewMessageRepository {
        return CustomPreviewMessageRepositoryImpl(
            CustomPreviewMessageConfigRemoteDataSource(
                getRetrofit().create(CustomPreviewMessageHttpClient::class.java)
            ),
            CustomPreviewMessageStateLocalDataSource(dataStore),
            CustomPreviewMessageConfigLocalDataSource(dataStore),
            popRemoteConfig
        )
    }

    @JvmStatic
    fun getRetrofit(): Retrofit {
        val okHttpClient = OkHttpClient.Builder().apply {
            addInterceptor(createHeaderInterceptor())
        }.build()
        // The base URL is the BASE server domain with "/api/", so the relative path
        // "v3/custom-preview-message/config" resolves beneath it.
        return Retrofit.Builder().baseUrl(ServerUrlSettings.get(ServerDomain.BASE, "/api/").url)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    private fun createHeaderInterceptor() =
        Interceptor { chain -> proceedWithRequestHeaders(chain) }

    // Adds the SDK's common request headers to every outgoing request.
    @Throws(java.io.IOException::class)
    private fun proceedWithRequestHeaders(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder = request.newBuilder()
        // Headers are read from the singleton at request time, so later changes to the SDK's
        // header map reach later requests; BuzzAdBenefitBase must be initialized before any
        // request is made.
        val headers = BuzzAdBenefitBase.getInstance().core.requestHeader
        for (entry in headers.entries) {
            // addHeader appends rather than replaces, so a header already on the request keeps its
            // value and gains a second one with the same name.
            builder.addHeader(entry.key, entry.value)
        }
        return chain.proceed(builder.build())
    }
}
