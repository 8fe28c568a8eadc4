/*
 * Fetches articles from the campaign service through Retrofit and turns the response into an
 * ArticleResult. fetchArticles builds a parameter map from the request and the injected app id. It
 * runs the call on the IO scheduler and delivers results on the Android main thread. Each response
 * is then mapped: a non-null result yields its articles and query key, and a missing result fails
 * the Single with a server-error ApiException.
 */
package com.zenvitec.buzzad.benefit.core.article.data.source

import android.content.Context
import android.text.TextUtils
import com.zenvitec.buzzad.benefit.core.article.ArticleCategory
import com.zenvitec.buzzad.benefit.core.article.domain.model.ArticleRequest
import com.zenvitec.buzzad.benefit.core.article.domain.model.ArticleResponse
import com.zenvitec.buzzad.benefit.core.article.domain.model.ArticleResult
import com.zenvitec.buzzad.benefit.core.network.ApiException
import com.zenvitec.buzzad.benefit.core.network.CampaignServiceApi
import com.zenvitec.buzzad.benefit.core.network.ParamsBuilder
import com.zenvitec.dagger.base.qualifier.AppId
import com.zenvitec.lib.BuzzLog
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import retrofit2.Retrofit

class ArticleRemoteDataSourceRetrofit @Inject constructor(
    private val context: Context,
    @AppId private val appId: String,
    private val retrofit: Retrofit
) : ArticleDataSource {

    override fun fetchArticles(articleRequest: ArticleRequest): Single<ArticleResult> {
        // A new service proxy is created from the injected Retrofit instance on every call.
        return retrofit.create(CampaignServiceApi::class.java)
            .requestArticles(buildParams(articleRequest))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap { response -> createArticleResultSource(response) }
    }

    private fun createArticleResultSource(
        articleResponse: ArticleResponse
    ): Single<ArticleResult> {
        return Single.create { emitter ->
            emitArticleResult(articleResponse, emitter)
        }
    }

    private fun emitArticleResult(
        articleResponse: ArticleResponse,
        emitter: SingleEmitter<ArticleResult>
    ) {
        val result = articleResponse.result
        if (result != null) {
            emitter.onSuccess(ArticleResult(
                result.articles,
                result.queryKey
            ))
        } else {
            // tryOnError is used so that, if the subscriber has already disposed, the error is
            // dropped instead of reaching RxJava's global error handler.
            emitter.tryOnError(ApiException(ApiException.ErrorType.SERVER_ERROR))
        }
    }

    private fun buildParams(articleRequest: ArticleRequest): Map<String, String> {
        return ParamsBuilder(context).apply {
            // The anonymous key is added only when the flag is set; a non-anonymous request omits
            // the key instead of sending false.
            if (articleRequest.anonymous) {
                add(ParamsBuilder.Key.Anonymous, "true")
                BuzzLog.d("ArticleRequest", "Request articles anonymously")
            }
        }.add(ParamsBuilder.Key.OsVersion)
            .add(ParamsBuilder.Key.UserAgent)
            .add(ParamsBuilder.Key.AppId, appId)
            .add(ParamsBuilder.Key.UnitId, articleRequest.unitId)
            .add(ParamsBuilder.Key.SdkVersion)
            .add(ParamsBuilder.Key.AppVersionCode)
            .add(ParamsBuilder.Key.AppVersionName)
            .add(ParamsBuilder.Key.Locale)
            .add(ParamsBuilder.Key.TimeZone)
            .add(ParamsBuilder.Key.DeviceName)
            .add(ParamsBuilder.Key.PlaceType, "0")
            .add(ParamsBuilder.Key.Types, "{\"NATIVE\":[]}")
            .add(ParamsBuilder.Key.Size, articleRequest.size.toString())
            .categories(joinCategories(articleRequest.articleCategories))
            .userProfile(articleRequest.userProfile)
            .queryKey(articleRequest.queryKey)
            .compact()
            .build()
    }

    private fun joinCategories(articleCategories: List<ArticleCategory>?): String? {
        // A null or empty list yields null, not an empty string. Otherwise each category's
        // toString is joined with commas, so two categories A and B become "A,B".
        return if (articleCategories.isNullOrEmpty()) {
            null
        } else {
            TextUtils.join(",", articleCategories)
        }
    }

    companion object
}
