package com.zenvitec.buzzad.benefit.presentation.article

import com.zenvitec.buzzad.benefit.core.models.Article

/**
 * A unit's article as the app shows it.
 */
data class NativeArticle(val unitId: String, val article: Article)
