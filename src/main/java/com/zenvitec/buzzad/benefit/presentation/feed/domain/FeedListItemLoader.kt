/*
 * Wraps a FeedItemRepository so callers can either fetch feed items asynchronously or read its
 * cache synchronously. Both paths log the five filter arguments and then build a FeedLoadRequest
 * from them. The cache read blocks until the repository answers and turns any failure into an
 * empty list, which hasFeedItems relies on. reset passes straight through to the repository.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.domain

import com.zenvitec.buzzad.benefit.presentation.feed.domain.model.FeedListItem
import com.zenvitec.buzzad.benefit.presentation.feed.domain.model.FeedLoadRequest
import com.zenvitec.buzzad.benefit.presentation.feed.domain.repository.FeedItemRepository
import com.zenvitec.lib.BuzzLog
import io.reactivex.Single

class FeedListItemLoader(
    private val feedItemRepository: FeedItemRepository,
) {
    /**
     * This overload reads the unfiltered cache: every filter is null, there is no refresh, and
     * articles are included.
     */
    fun loadCache(): List<FeedListItem> = loadCache(
        refresh = false,
        revenueTypes = null,
        categories = null,
        cpsCategories = null,
        loadArticle = true,
    )

    fun fetch(
        refresh: Boolean,
        revenueTypes: Array<String>?,
        categories: Array<String>?,
        cpsCategories: Array<String>?,
        loadArticle: Boolean,
    ): Single<List<FeedListItem>> {
        BuzzLog.d(
            TAG,
            "fetch(refresh=$refresh, revenueTypes=${revenueTypes?.joinToString(",")}, " +
                "categories=${categories?.joinToString(",")}, cpsCategories=${cpsCategories?.joinToString(",")}, loadArticle=$loadArticle)",
        )
        // The Single comes back unsubscribed, so the caller picks the schedulers; the singular
        // loadArticle becomes the request's loadArticles.
        return feedItemRepository.fetchItems(
            FeedLoadRequest(
                refresh = refresh,
                revenueTypes = revenueTypes,
                categories = categories,
                cpsCategories = cpsCategories,
                loadArticles = loadArticle,
            ),
        )
    }

    /**
     * This runs a full blocking cache read, and a failed read counts as having no items.
     */
    fun hasFeedItems() = loadCache().isNotEmpty()

    fun loadCache(
        refresh: Boolean,
        revenueTypes: Array<String>?,
        categories: Array<String>?,
        cpsCategories: Array<String>?,
        loadArticle: Boolean,
    ): List<FeedListItem> {
        BuzzLog.d(
            TAG,
            "loadCache(refresh=$refresh, revenueTypes=${revenueTypes?.joinToString(",")}, " +
                "categories=${categories?.joinToString(",")}, cpsCategories=${cpsCategories?.joinToString(",")}, loadArticle=$loadArticle)",
        )
        // Any Throwable from the repository or from blockingGet yields an empty list, so a failed
        // read looks the same as an empty cache.
        return try {
            feedItemRepository.loadCache(
                FeedLoadRequest(
                    refresh = refresh,
                    revenueTypes = revenueTypes,
                    categories = categories,
                    cpsCategories = cpsCategories,
                    loadArticles = loadArticle,
                ),
            ).blockingGet()
        } catch (e: Throwable) {
            // Only a fixed message is logged; the caught exception is not passed to the log.
            BuzzLog.w(TAG, "Unable to load cache")
            emptyList()
        }
    }

    fun reset() {
        feedItemRepository.reset()
    }

    companion object {
        private const val TAG = "FeedListItemLoader"
    }
}
