/*
 * Keeps the sum of available reward across cached native ad items and publishes it on a
 * BehaviorSubject. invoke reads the cache synchronously and returns the latest value.
 * notifyDataChanged reads the cache asynchronously and publishes the total when it arrives, while
 * clear pushes 0. Each read asks the FeedItemRepositoryLoader for a repository at call time and
 * requests the cache with no filters and no articles.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.domain

import android.annotation.SuppressLint
import com.zenvitec.buzzad.benefit.presentation.feed.domain.model.FeedListItem
import com.zenvitec.buzzad.benefit.presentation.feed.domain.model.FeedLoadRequest
import com.zenvitec.buzzad.benefit.presentation.feed.domain.repository.FeedItemRepository
import com.zenvitec.lib.BuzzLog
import io.reactivex.subjects.BehaviorSubject

class TotalRewardUseCase(
    private val feedItemRepositoryLoader: FeedItemRepositoryLoader,
) {
    /**
     * The subject starts with no value and replays its latest total to each new subscriber.
     */
    val totalReward: BehaviorSubject<Int> = BehaviorSubject.create<Int>()

    /**
     * This blocks the calling thread until the cache read finishes.
     */
    operator fun invoke(): Int {
        try {
            val repository = feedItemRepositoryLoader.loadRepository()
            val list =
                repository
                    .loadCache(
                        FeedLoadRequest(
                            refresh = false,
                            revenueTypes = null,
                            categories = null,
                            cpsCategories = null,
                            loadArticles = false,
                        ),
                    ).blockingGet()

            totalReward.onNext(sumAvailableReward(list))
        } catch (e: Throwable) {
            BuzzLog.d(TAG, "Failed to calculate total reward")
        }

        // After a failure the previously published total is returned, or 0 if nothing was ever
        // published.
        return totalReward.value ?: 0
    }

    /**
     * Starts the total over at 0, as a feed does when it is created.
     */
    fun clear() {
        totalReward.onNext(0)
    }

    /**
     * The Disposable from subscribe is dropped, hence the CheckResult suppression. A failed read
     * only logs and leaves the last total in place.
     */
    @SuppressLint("CheckResult")
    fun notifyDataChanged() {
        feedItemRepositoryLoader
            .loadRepository()
            .loadCache(
                FeedLoadRequest(
                    refresh = false,
                    revenueTypes = null,
                    categories = null,
                    cpsCategories = null,
                    loadArticles = false,
                ),
            )
            .subscribe(
                { publishTotalReward(this, it) },
                { logTotalRewardFailure(it) },
            )
    }

    private fun logTotalRewardFailure(it: Throwable?) {
        BuzzLog.d(TAG, "Failed to calculate total reward")
    }

    private fun publishTotalReward(
        useCase: TotalRewardUseCase,
        it: List<FeedListItem>,
    ) {
        useCase.totalReward.onNext(sumAvailableReward(it))
    }

    /**
     * Only NativeAdHolder items count and other items add 0; for example, ads with 10 and 5 plus
     * one other item give 15.
     */
    private fun sumAvailableReward(it: List<FeedListItem>) = it.sumOf { if (it is FeedListItem.NativeAdHolder) it.getNativeAd().availableReward else 0 }

    interface FeedItemRepositoryLoader {
        fun loadRepository(): FeedItemRepository
    }

    companion object {
        private const val TAG = "TotalRewardUseCase"
    }
}
