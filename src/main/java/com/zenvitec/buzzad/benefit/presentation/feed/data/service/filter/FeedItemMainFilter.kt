/*
 * Narrows a feed list using three settings held as constructor fields, applying each step in turn
 * to a running result list. Articles are removed when loading them is off. Ad holders are kept
 * only when their ad's revenue type was requested. CPS ads can also be limited to listed product
 * categories. A null or empty revenue-type array means there is no revenue-type restriction.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.data.service.filter

import com.zenvitec.buzzad.benefit.core.ad.AdRevenueType
import com.zenvitec.buzzad.benefit.presentation.feed.domain.model.FeedListItem

class FeedItemMainFilter(
    private val revenueTypes: Array<String>?,
    private val cpsCategories: Array<String>?,
    private val loadArticles: Boolean,
) : FeedItemFilter {
    override fun filter(list: List<FeedListItem>): List<FeedListItem> {
        var result: List<FeedListItem> = list

        if (!loadArticles) {
            result = result.filter { it !is FeedListItem.Article }
        }

        val revenueTypesFilterSet = revenueTypes?.toMutableSet() ?: mutableSetOf()
        // CPS ads count as allowed when no revenue types are given or the CPS value is among them.
        // This flag decides both the EXCPS step and the category step below.
        val allowedCps =
            revenueTypesFilterSet.isEmpty() || revenueTypesFilterSet.contains(AdRevenueType.CPS.value)

        if (revenueTypesFilterSet.isNotEmpty()) {
            // When the EXCPS value is present and CPS is not requested, CpsAd items are dropped.
            // Both values are then taken out of the working set so they do not act as ordinary
            // revenue types. Example: a set holding only EXCPS drops CpsAd items and ends up
            // empty, so the next filter is skipped and every other item stays.
            if (revenueTypesFilterSet.contains(AdRevenueType.EXCPS.value)) {
                if (allowedCps.not()) {
                    result = result.filter { it !is FeedListItem.CpsAd }
                }

                revenueTypesFilterSet.remove(AdRevenueType.EXCPS.value)
                revenueTypesFilterSet.remove(AdRevenueType.CPS.value)
            }
            if (revenueTypesFilterSet.isNotEmpty()) {
                result =
                    result.filter {
                        val isAdHolder = it is FeedListItem.AdHolder

                        if (
                            isAdHolder &&
                            !revenueTypesFilterSet.contains(it.getAd().revenueType)
                        ) {
                            return@filter false
                        }

                        true
                    }
            }
        }

        if (allowedCps) {
            // Category filtering runs only when CPS ads are allowed and the category array is
            // non-empty. A CpsAd stays if its product category equals any listed category. One
            // with no product has a null category and never matches, so it is dropped.
            cpsCategories?.let { categories ->
                if (categories.isNotEmpty()) {
                    result =
                        result.filter {
                            if (it is FeedListItem.CpsAd) {
                                categories.any { category ->
                                    category == it.getAd().product?.category
                                }
                            } else {
                                true
                            }
                        }
                }
            }
        }

        return result
    }
}
