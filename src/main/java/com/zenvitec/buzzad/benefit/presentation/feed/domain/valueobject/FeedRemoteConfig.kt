/*
 * Turns a feed's remote settings into request data for each tab and filter. When no tabs are
 * configured, it falls back to the top-level filters and data. Tab lookups go to FeedTabConfig,
 * and an out-of-range tab index gives null request data.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.domain.valueobject

import android.text.TextUtils
import com.google.gson.annotations.SerializedName

data class FeedRemoteConfig(
    @SerializedName("auto_loading")
    private val autoLoadingEnabled: Boolean,
    @SerializedName("data")
    val data: FeedRequestData? = null,
    @SerializedName("filters")
    val filters: List<FeedFilterConfig>? = null,
    @SerializedName("tabs")
    val tabs: List<FeedTabConfig>? = null
) {

    fun isAutoLoadingEnabled() = autoLoadingEnabled

    fun getTabNames() = if (!tabs.isNullOrEmpty()) {
        tabs.map { it.name }
    } else {
        // A single null name stands for one untitled tab, which matches the single entry returned
        // by getAllRequestData.
        listOf(null)
    }

    fun getFilterNames(tabIndex: Int): List<String> {
        // Top-level filters apply only when the tab does not exist
        val config = tabs?.getOrNull(tabIndex)
        val configFilters = if (config == null) filters else config.filters
        return configFilters?.mapNotNull { it.name } ?: emptyList()
    }

    fun getRequestData(tabIndex: Int, filterName: String? = null): FeedRequestData? {
        if (tabIndex == 0 && tabs.isNullOrEmpty()) {
            return if (filterName == null && filters == null) {
                data
            } else {
                // With no tabs, a filter name or a filter list selects a filter by name, so a null
                // name with filters present matches only an unnamed filter.
                filters?.firstOrNull { filterName == it.name }?.data
            }
        }

        return tabs?.getOrNull(tabIndex)?.getRequestData(filterName)
    }

    fun getAllRequestData(): List<FeedRequestData?> = tabs?.takeIf { it.isNotEmpty() }?.map { it.getFirstRequestData() }
        ?: listOf(filters?.getOrNull(0)?.data ?: data)

    fun isFilterUiEnabled(tabIndex: Int) = getFilterNames(tabIndex).isNotEmpty()

    /**
     * A single tab shows tab UI only if its name is non-empty.
     */
    fun isTabUiEnabled() = !tabs.isNullOrEmpty() && (tabs.size > 1 || tabs.size == 1 && !TextUtils.isEmpty(tabs[0].name))
}
