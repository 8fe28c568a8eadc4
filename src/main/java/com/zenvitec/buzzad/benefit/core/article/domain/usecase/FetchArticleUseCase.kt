/*
 * Use case that ArticlesLoader calls for a page of articles. It passes the request straight to
 * ArticleRepository and returns that repository's Single.
 */
package com.zenvitec.buzzad.benefit.core.article.domain.usecase

import com.zenvitec.buzzad.benefit.core.article.domain.model.ArticleRequest
import com.zenvitec.buzzad.benefit.core.article.domain.model.ArticleResult
import com.zenvitec.buzzad.benefit.core.article.domain.repository.ArticleRepository
import io.reactivex.Single
import javax.inject.Inject

class FetchArticleUseCase @Inject constructor(private val articleRepository: ArticleRepository) {
    fun execute(articleRequest: ArticleRequest): Single<ArticleResult> = articleRepository.fetchArticles(articleRequest)
}
