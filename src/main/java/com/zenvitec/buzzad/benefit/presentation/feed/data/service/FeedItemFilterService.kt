/*
 * Runs a feed list through two filters in a fixed order: first a FeedItemMainFilter built from the
 * caller's revenue types, CPS categories and article flag, then a FeedItemArticleLTrimFilter on
 * the list the first filter returned.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.data.service

import com.zenvitec.buzzad.benefit.presentation.feed.data.service.filter.FeedItemArticleLTrimFilter
import com.zenvitec.buzzad.benefit.presentation.feed.data.service.filter.FeedItemMainFilter
import com.zenvitec.buzzad.benefit.presentation.feed.domain.model.FeedListItem

class FeedItemFilterService {
    fun filter(
        list: List<FeedListItem>,
        revenueTypes: Array<String>?,
        cpsCategories: Array<String>?,
        loadArticles: Boolean,
    ): List<FeedListItem> {
        // The order matters, because the second filter only sees the items the main filter kept.
        return list
            .applyFilter(
                FeedItemMainFilter(
                    revenueTypes,
                    cpsCategories,
                    loadArticles,
                ),
            )
            .applyFilter(
                FeedItemArticleLTrimFilter(),
            )
    }
}
