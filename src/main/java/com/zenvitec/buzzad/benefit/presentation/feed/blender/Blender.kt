package com.zenvitec.buzzad.benefit.presentation.feed.blender

import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle
import com.zenvitec.buzzad.benefit.presentation.feed.domain.model.FeedListItem

/**
 * Puts a unit's loaded ads and articles into the order of the feed's list.
 */
interface Blender {
    fun blend(unitId: String, ads: List<Ad>, articles: List<NativeArticle>): List<FeedListItem>
}
