package com.zenvitec.buzzad.benefit.presentation.feed.data.service.filter

import com.zenvitec.buzzad.benefit.presentation.feed.domain.model.FeedListItem

/**
 * Trims the articles off the start of a list that has other items, so that it opens with those.
 */
class FeedItemArticleLTrimFilter : FeedItemFilter {
    override fun filter(list: List<FeedListItem>): List<FeedListItem> =
        if (list.all { it is FeedListItem.Article }) list else list.dropWhile { it is FeedListItem.Article }
}
