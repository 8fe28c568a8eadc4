/*
 * Keeps feed items in an in-memory list and serves filtered views of it.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.data.datasource

import com.zenvitec.buzzad.benefit.presentation.feed.data.service.FeedItemFilterService
import com.zenvitec.buzzad.benefit.presentation.feed.domain.model.FeedListItem
import io.reactivex.Single

internal class CacheFeedItemDataSource : FeedItemDataSource {
    /**
     * The list only grows through save and is emptied by reset or a refresh load.
     */
    private val feedItems: MutableList<FeedListItem> = mutableListOf()
    private val filterService: FeedItemFilterService = FeedItemFilterService()

    override fun load(
        refresh: Boolean,
        revenueTypes: Array<String>?,
        categories: Array<String>?,
        cpsCategories: Array<String>?,
        loadArticles: Boolean
    ): Single<List<FeedListItem>> {
        // A refresh clears the list first, so that load returns an empty result until save adds
        // items again.
        if (refresh) reset()
        // The filter runs right away when load is called, not when the Single is subscribed to.
        return Single.just(
            filterService.filter(feedItems, revenueTypes, cpsCategories, loadArticles)
        )
    }

    override fun reset() {
        feedItems.clear()
    }

    override fun save(feedListItems: List<FeedListItem>) {
        feedItems.addAll(feedListItems)
    }
}
