/*
 * Gets a unit's article pages through the injected FetchArticleUseCase and builds each request
 * from the session's current user profile and the cursor kept from the last answer.
 */
package com.zenvitec.buzzad.benefit.core.article

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.article.domain.model.ArticleRequest
import com.zenvitec.buzzad.benefit.core.article.domain.usecase.FetchArticleUseCase
import com.zenvitec.buzzad.benefit.core.auth.BuzzAdSessionRepository
import com.zenvitec.buzzad.benefit.core.models.Article
import javax.inject.Inject

/**
 * Loads a unit's articles page by page for the current user: each load asks for the page after
 * the last one loaded.
 */
class ArticlesLoader(private val unitId: String) {
    @Inject
    lateinit var buzzAdSessionRepository: BuzzAdSessionRepository

    @Inject
    lateinit var fetchArticleUseCase: FetchArticleUseCase

    /**
     * Cursor from the last successful page. It stays null until a page arrives, so the first load
     * asks for the first page, and a failed load leaves it as it was.
     */
    private var queryKey: String? = null

    init {
        // Fills both lateinit fields. This runs in the constructor because load would fail if they
        // were not set.
        BuzzAdBenefitBase.getInstance().benefitBaseComponent.inject(this)
    }

    fun load(listener: OnArticlesLoadedListener, size: Int, articleCategories: List<ArticleCategory>?) {
        val userProfile = buzzAdSessionRepository.userProfile
        // A profile without a user id makes the request anonymous.
        val request = ArticleRequest(unitId, size, articleCategories, userProfile, queryKey, userProfile.userId == null)
        fetchArticleUseCase.execute(request).subscribe({ result ->
            queryKey = result.queryKey
            listener.onArticlesLoaded(result.articles)
        }, { listener.onError(it) })
    }

    interface OnArticlesLoadedListener {
        fun onArticlesLoaded(articles: List<Article>)
        fun onError(throwable: Throwable)
    }
}
