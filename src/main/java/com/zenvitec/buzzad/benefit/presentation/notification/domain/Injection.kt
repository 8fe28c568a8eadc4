/*
 * Builds the Retrofit instance for the push API. Its OkHttp client adds the SDK's current request
 * headers to every call. Each getRetrofit call makes a new client and Retrofit, aimed at the base
 * server URL with the /api/v3/ path and using Gson conversion.
 */
package com.zenvitec.buzzad.benefit.presentation.notification.domain

import android.os.Handler
import android.os.Looper
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.lib.endpoint.ServerDomain
import com.zenvitec.lib.endpoint.ServerUrlSettings
import kotlin.jvm.JvmStatic
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object Injection {
    private fun headerInterceptor() = Interceptor {
        it.addHeadersAndProceed()
    }

    private fun Interceptor.Chain.addHeadersAndProceed(): Response {
        val requestBuilder = this.request().newBuilder()
        // Headers are read from the SDK instance on each request, so later changes apply to the
        // requests that follow.
        val requestHeader = BuzzAdBenefitBase.getInstance().core.requestHeader
        requestHeader.forEach {
            // addHeader appends rather than replaces, so a header already on the request gains a
            // second value.
            requestBuilder.addHeader(it.key, it.value)
        }

        return this.proceed(requestBuilder.build())
    }

    @JvmStatic
    fun getRetrofit(): Retrofit {
        val clientBuilder = OkHttpClient.Builder()
        clientBuilder.addInterceptor(headerInterceptor())
        val client = clientBuilder.build()

        return Retrofit.Builder()
            .baseUrl(ServerUrlSettings.get(ServerDomain.BASE, "/api/v3/").url)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            // Android's default, named so that a JVM run calls back on the main thread too.
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .build()
    }
}
