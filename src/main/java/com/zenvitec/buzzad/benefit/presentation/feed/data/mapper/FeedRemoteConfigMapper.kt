/*
 * Converts the nullable feed remote config DTO tree into domain value objects, and transform is
 * its only public entry point. The top-level config, each tab and each filter can carry request
 * data, so mapRequestData is reused at every level, and tabs also map their own filters. Missing
 * lists and missing request data stay null. Missing ad settings become objects with null fields,
 * and a missing content setting becomes a false flag.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.data.mapper

import androidx.annotation.VisibleForTesting
import com.zenvitec.buzzad.benefit.presentation.feed.domain.valueobject.FeedAdQueryParamsConfig
import com.zenvitec.buzzad.benefit.presentation.feed.domain.valueobject.FeedFilterConfig
import com.zenvitec.buzzad.benefit.presentation.feed.domain.valueobject.FeedTabConfig
import com.zenvitec.buzzad.benefit.presentation.feed.domain.valueobject.FeedRemoteConfig
import com.zenvitec.buzzad.benefit.presentation.feed.domain.valueobject.FeedRequestAdConfig
import com.zenvitec.buzzad.benefit.presentation.feed.domain.valueobject.FeedRequestArticleConfig
import com.zenvitec.buzzad.benefit.presentation.feed.domain.valueobject.FeedRequestData
import javax.inject.Inject
import com.zenvitec.buzzad.benefit.presentation.feed.data.dto.FeedFilterConfig as FeedFilterConfigDTO
import com.zenvitec.buzzad.benefit.presentation.feed.data.dto.FeedRemoteConfig as FeedRemoteConfigDTO
import com.zenvitec.buzzad.benefit.presentation.feed.data.dto.FeedRequestAdConfig as FeedRequestAdConfigDTO
import com.zenvitec.buzzad.benefit.presentation.feed.data.dto.FeedRequestContentConfig as FeedRequestContentConfigDTO
import com.zenvitec.buzzad.benefit.presentation.feed.data.dto.FeedRequestData as FeedRequestDataDTO
import com.zenvitec.buzzad.benefit.presentation.feed.data.dto.FeedTabConfig as FeedTabConfigDTO

class FeedRemoteConfigMapper @Inject constructor() {
    companion object {
        /**
         * Used when the DTO leaves autoLoadingEnabled null, so a config without that field turns
         * auto-loading on.
         */
        @VisibleForTesting
        const val DEFAULT_AUTOLOADING_ENABLED = true
    }

    fun transform(dto: FeedRemoteConfigDTO): FeedRemoteConfig = FeedRemoteConfig(
        autoLoadingEnabled = dto.autoLoadingEnabled ?: DEFAULT_AUTOLOADING_ENABLED,
        data = mapRequestData(dto.data),
        filters = mapFilters(dto.filters),
        tabs = mapTabs(dto.tabs),
    )

    /**
     * Returns null when the DTO is null. Otherwise it always builds both sub-configs, even when
     * the DTO's adConfig or contentConfig is null.
     */
    private fun mapRequestData(dto: FeedRequestDataDTO?): FeedRequestData? =
        dto?.let {
            FeedRequestData(
                adConfig = mapAdConfig(dto.adConfig),
                articleConfig = mapContentConfig(dto.contentConfig),
            )
        }

    /**
     * A null tab list stays null rather than becoming empty. Each tab keeps its name and maps its
     * data and filters with the same helpers as the top level.
     */
    private fun mapTabs(dto: List<FeedTabConfigDTO>?): List<FeedTabConfig>? =
        dto?.let {
            it.map { tab ->
                FeedTabConfig(
                    name = tab.name,
                    data = mapRequestData(tab.data),
                    filters = mapFilters(tab.filters),
                )
            }
        }

    /**
     * Never returns null: when the DTO or its queryParams is null, all three query fields come out
     * null.
     */
    private fun mapAdConfig(dto: FeedRequestAdConfigDTO?): FeedRequestAdConfig =
        FeedRequestAdConfig(
            queryParams =
                FeedAdQueryParamsConfig(
                    revenueTypes = dto?.queryParams?.revenueTypes,
                    categories = dto?.queryParams?.categories,
                    cpsCategories = dto?.queryParams?.cpsCategories,
                ),
        )

    /**
     * A missing content config or a missing enabled flag maps to false, so articles are off unless
     * the DTO says true.
     */
    private fun mapContentConfig(dto: FeedRequestContentConfigDTO?): FeedRequestArticleConfig =
        FeedRequestArticleConfig(
            enabled = dto?.enabled ?: false,
        )

    private fun mapFilters(dto: List<FeedFilterConfigDTO>?): List<FeedFilterConfig>? =
        dto?.let {
            it.map { filter ->
                FeedFilterConfig(
                    name = filter.name,
                    data = mapRequestData(filter.data),
                )
            }
        }
}
