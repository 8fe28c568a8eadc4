/*
 * Implements ArticleRepository by passing each request unchanged to the injected
 * ArticleDataSource.
 */
package com.zenvitec.buzzad.benefit.core.article.data.repository

import com.zenvitec.buzzad.benefit.core.article.data.source.ArticleDataSource
import com.zenvitec.buzzad.benefit.core.article.domain.model.ArticleRequest
import com.zenvitec.buzzad.benefit.core.article.domain.model.ArticleResult
import com.zenvitec.buzzad.benefit.core.article.domain.repository.ArticleRepository
import io.reactivex.Single
import javax.inject.Inject

class ArticleRepositoryImpl @Inject constructor(
    private val articleDataSource: ArticleDataSource,
) : ArticleRepository {
    /**
     * Returns the data source's Single as it is, with no caching or mapping, so its errors reach
     * the caller unchanged.
     */
    override fun fetchArticles(articleRequest: ArticleRequest): Single<ArticleResult> =
        articleDataSource.fetchArticles(articleRequest)
}
