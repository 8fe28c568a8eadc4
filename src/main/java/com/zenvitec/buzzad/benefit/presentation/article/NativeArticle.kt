package com.zenvitec.buzzad.benefit.presentation.article

import com.zenvitec.buzzad.benefit.core.models.Article

/**
 * A unit's article as the app shows it.
 */
data class NativeArticle(override val unitId: String, val article: Article) : com.zenvitec.buzzad.benefit.presentation.NativeCampaign
