/*
 * Posts reward form parameters to a given URL and yields the raw HTTP response.
 */
package com.zenvitec.buzzad.benefit.core.video.data.source

import io.reactivex.Single
import retrofit2.Response

interface VideoPostbackDataSource {
    fun sendPostback(url: String, params: Map<String, String>): Single<Response<Void>>
}
