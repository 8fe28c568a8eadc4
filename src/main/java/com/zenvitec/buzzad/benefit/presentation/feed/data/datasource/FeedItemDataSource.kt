package com.zenvitec.buzzad.benefit.presentation.feed.data.datasource

import com.zenvitec.buzzad.benefit.presentation.feed.domain.model.FeedListItem
import io.reactivex.Single

/**
 * Source of feed items that keeps them between loads and filters them on each load.
 */
interface FeedItemDataSource {
    /**
     * FeedListItem 리스트를 필터 조건에 맞춰 가져옵니다.
     *
     * @return FeedListItem 타입의 요소로 구성된 List
     */
    fun load(refresh: Boolean, revenueTypes: Array<String>?, categories: Array<String>?, cpsCategories: Array<String>?, loadArticles: Boolean = false): Single<List<FeedListItem>>

    /**
     * Drops everything stored, so the next load starts empty.
     */
    fun reset()

    /**
     * Declared so that Java callers must handle IllegalAccessException.
     */
    @Throws(IllegalAccessException::class)
    fun save(feedListItems: List<FeedListItem>)
}
