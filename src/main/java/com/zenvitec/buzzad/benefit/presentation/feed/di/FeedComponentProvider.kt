package com.zenvitec.buzzad.benefit.presentation.feed.di

import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig

/**
 * Implementations supply the component either from a full FeedConfig or from only a unit id.
 */
internal interface FeedComponentProvider {
    /**
     * Returns FeedComponent for the given FeedConfig.
     *
     * @param feedConfig the feed configuration
     * @return FeedComponent for the given config
     */
    fun getFeedComponent(feedConfig: FeedConfig): FeedComponent

    /**
     * Returns FeedComponent for the given unit id.
     *
     * @return FeedComponent for the given unit id
     */
    fun getFeedComponent(unitId: String): FeedComponent

}
