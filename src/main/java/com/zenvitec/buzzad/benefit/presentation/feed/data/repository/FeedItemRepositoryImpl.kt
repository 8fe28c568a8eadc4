/*
 * Serves feed items from two data sources of the same type, one used as remote and one as cache.
 * fetchItems loads from the remote source and passes each successful result to the cache's save.
 * loadCache reads only from the cache and forwards the same request fields.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.data.repository

import com.zenvitec.buzzad.benefit.presentation.feed.data.datasource.FeedItemDataSource
import com.zenvitec.buzzad.benefit.presentation.feed.domain.model.FeedListItem
import com.zenvitec.buzzad.benefit.presentation.feed.domain.model.FeedLoadRequest
import com.zenvitec.buzzad.benefit.presentation.feed.domain.repository.FeedItemRepository
import io.reactivex.Single

class FeedItemRepositoryImpl(
    private val cacheFeedItemDataSource: FeedItemDataSource,
    private val remoteFeedItemDataSource: FeedItemDataSource,
) : FeedItemRepository {
    override fun fetchItems(feedLoadRequest: FeedLoadRequest): Single<List<FeedListItem>> =
        remoteFeedItemDataSource
            .load(
                refresh = feedLoadRequest.refresh,
                revenueTypes = feedLoadRequest.revenueTypes,
                categories = feedLoadRequest.categories,
                cpsCategories = feedLoadRequest.cpsCategories,
                loadArticles = feedLoadRequest.loadArticles,
            ).doOnSuccess {
                // Saving runs in the success callback, so a failed remote load saves nothing, and
                // an exception thrown by save turns the fetch into an error.
                cacheFeedItemDataSource.save(it)
            }

    override fun loadCache(feedLoadRequest: FeedLoadRequest): Single<List<FeedListItem>> =
        cacheFeedItemDataSource.load(
            refresh = feedLoadRequest.refresh,
            revenueTypes = feedLoadRequest.revenueTypes,
            categories = feedLoadRequest.categories,
            cpsCategories = feedLoadRequest.cpsCategories,
            loadArticles = feedLoadRequest.loadArticles,
        )

    /**
     * Resets both sources, the cache first and then the remote.
     */
    override fun reset() {
        cacheFeedItemDataSource.reset()
        remoteFeedItemDataSource.reset()
    }
}
