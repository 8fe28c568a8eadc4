package com.zenvitec.buzzad.benefit.core.article.domain.model

import com.zenvitec.buzzad.benefit.core.article.ArticleCategory
import com.zenvitec.buzzad.benefit.core.models.UserProfile

/**
 * One page of a unit's articles; queryKey is the cursor of the page before (null for the first).
 */
data class ArticleRequest(
    val unitId: String,
    val size: Int,
    val articleCategories: List<ArticleCategory>?,
    val userProfile: UserProfile?,
    val queryKey: String?,
    val anonymous: Boolean,
)
