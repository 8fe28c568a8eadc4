/*
 * Keeps one ArticlesLoader for the unit and turns its callbacks into NativeArticle lists or
 * AdError for the caller's listener. A kept loader is reused by later calls, so each call goes on
 * from where it left off. A refresh replaces it with a new loader, which drops whatever the old
 * one held. The count and categories are passed through unchanged.
 */
package com.zenvitec.buzzad.benefit.presentation.article

import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.core.article.ArticleCategory
import com.zenvitec.buzzad.benefit.core.article.ArticlesLoader
import com.zenvitec.buzzad.benefit.core.models.Article
import com.zenvitec.buzzad.benefit.core.network.ApiException

/**
 * Loads a unit's articles as [NativeArticle]s page after page; a refresh starts over from the
 * first page. No article at all is an EMPTY_RESPONSE error.
 */
class NativeArticleLoader(private val unitId: String) {
    private var articlesLoader: ArticlesLoader? = null

    fun loadArticles(
        listener: OnArticlesLoadedListener,
        count: Int,
        articleCategories: List<ArticleCategory>?,
        refresh: Boolean,
    ) {
        // takeUnless yields null on refresh, so a refresh or the first call makes a new loader and
        // stores it; any other call reuses the stored one.
        val loader = articlesLoader?.takeUnless { refresh } ?: ArticlesLoader(unitId).also { articlesLoader = it }
        loader.load(object : ArticlesLoader.OnArticlesLoadedListener {
            override fun onArticlesLoaded(articles: List<Article>) {
                if (articles.isEmpty()) {
                    listener.onLoadError(AdError(ApiException.ErrorType.EMPTY_RESPONSE))
                } else {
                    listener.onArticlesLoaded(articles.mapTo(mutableListOf()) { NativeArticle(unitId, it) })
                }
            }

            override fun onError(throwable: Throwable) {
                // Any failure the loader reports is wrapped in an AdError built from the
                // throwable.
                listener.onLoadError(AdError(throwable))
            }
        }, count, articleCategories)
    }

    interface OnArticlesLoadedListener {
        fun onArticlesLoaded(articles: MutableCollection<NativeArticle>)

        fun onLoadError(error: AdError)
    }
}
