/*
 * Declares a Retrofit GET that sends the unit id as the unit_id query parameter and maps the
 * response body to a CustomPreviewMessageConfig.
 */
package com.zenvitec.buzzad.benefit.pop.preview.data.source.remote

import com.zenvitec.buzzad.benefit.pop.preview.domain.model.CustomPreviewMessageConfig
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface CustomPreviewMessageHttpClient {
    @GET("v3/custom-preview-message/config")
    fun fetchConfig(@Query("unit_id") unitId: String): Call<CustomPreviewMessageConfig>
}
