/*
 * Builds a Retrofit for a base URL with a new OkHttpClient on each call.
 */
package com.zenvitec.buzzad.benefit.core.network

import android.content.Context
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The SDK's Retrofit on a host: Gson bodies, RxJava 2 calls.
 */
object RetrofitFactory {
    fun create(@Suppress("UNUSED_PARAMETER") context: Context, baseUrl: String): Retrofit {
        // Retrofit needs a base URL that ends in a slash. One is added when missing, so a host
        // given with or without it yields the same base.
        return Retrofit.Builder()
            .baseUrl(if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/")
            .client(OkHttpClient())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }
}
