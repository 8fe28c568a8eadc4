package com.zenvitec.buzzad.benefit.core.article.domain.model

import com.zenvitec.buzzad.benefit.core.models.Article

/**
 * A page of articles and the cursor of the next page.
 */
data class ArticleResult(val articles: List<Article>, val queryKey: String?)
