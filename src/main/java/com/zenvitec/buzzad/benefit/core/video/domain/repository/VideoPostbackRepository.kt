/*
 * Sends a reward postback and yields the raw response, non-2xx answers included.
 */
package com.zenvitec.buzzad.benefit.core.video.domain.repository

import io.reactivex.Single
import retrofit2.Response

interface VideoPostbackRepository {
    fun sendPostback(url: String, params: Map<String, String>): Single<Response<Void>>
}
