/*
 * Maps each row position to the article at that index and hands it to the abstract bind.
 * Subclasses supply the row view and how it is filled. With the list empty, getItemCount is 0 and
 * no row binds.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.article

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle

/**
 * The rows of a feed's articles: onCreateViewHolder makes an article's row,
 * onBindViewHolder(holder, nativeArticle) fills it.
 */
abstract class ArticlesAdapter<VH : ArticlesAdapter.ArticleViewHolder> : RecyclerView.Adapter<VH>() {
    private var nativeArticles: List<NativeArticle> = emptyList()

    open class ArticleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int = nativeArticles.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        onBindViewHolder(holder, nativeArticles[position])
    }

    abstract fun onBindViewHolder(holder: VH, nativeArticle: NativeArticle)
}
