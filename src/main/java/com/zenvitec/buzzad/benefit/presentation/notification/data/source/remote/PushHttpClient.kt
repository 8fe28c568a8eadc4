/*
 * Retrofit interface for fetching the push remote configuration.
 */
package com.zenvitec.buzzad.benefit.presentation.notification.data.source.remote

import com.zenvitec.buzzad.benefit.core.models.PushRemoteConfig
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.QueryMap

/**
 * The push server (ServerDomain.BASE, /api/v3/).
 */
interface PushHttpClient {
    /**
     * The relative path is resolved against the client's base URL, and each map entry becomes one
     * query parameter.
     */
    @GET("notiplus/configs")
    fun fetchConfig(@QueryMap params: Map<String, String>): Call<PushRemoteConfig>
}
