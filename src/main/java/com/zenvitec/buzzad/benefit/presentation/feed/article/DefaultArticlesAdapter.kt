/*
 * Hands article row creation and filling to a design object, which is the original design until
 * setNewUiEnabled(true) swaps in the new one. Unlike the ads adapter, it registers no listener, so
 * binding is entirely up to the design. Rows created before a swap were made by the earlier
 * design.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.article

import android.view.ViewGroup
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle

/**
 * The feed's article rows in the original or the new design.
 */
open class DefaultArticlesAdapter : ArticlesAdapter<ArticlesAdapter.ArticleViewHolder>() {
    interface ArticlesAdapterDesign {
        fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArticlesAdapter.ArticleViewHolder
        fun onBindViewHolder(holder: ArticlesAdapter.ArticleViewHolder, nativeArticle: NativeArticle)
    }

    private var design: ArticlesAdapterDesign = DefaultArticlesAdapterOriginal()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArticlesAdapter.ArticleViewHolder =
        design.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: ArticlesAdapter.ArticleViewHolder, nativeArticle: NativeArticle) {
        design.onBindViewHolder(holder, nativeArticle)
    }

    fun setNewUiEnabled(newUiEnabled: Boolean) {
        // Each call makes a new design instance; false returns to the original design.
        design = if (newUiEnabled) DefaultArticlesAdapterNew() else DefaultArticlesAdapterOriginal()
    }
}
