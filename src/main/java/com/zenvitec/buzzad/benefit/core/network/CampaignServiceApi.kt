/*
 * Retrofit call for article pages. The parameters go in the query, and the answer's result may be
 * null.
 */
package com.zenvitec.buzzad.benefit.core.network

import com.zenvitec.buzzad.benefit.core.article.domain.model.ArticleResponse
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.QueryMap

interface CampaignServiceApi {
    @GET("v1/articles")
    fun requestArticles(@QueryMap params: Map<String, String>): Single<ArticleResponse>
}
