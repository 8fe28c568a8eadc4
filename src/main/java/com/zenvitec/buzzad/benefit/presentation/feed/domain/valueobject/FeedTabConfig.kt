/*
 * Gson-mapped tab settings whose methods choose request data for the tab itself or for one of its
 * filters.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.domain.valueobject

import com.google.gson.annotations.SerializedName

data class FeedTabConfig(
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("data")
    val data: FeedRequestData? = null,
    @SerializedName("filters")
    val filters: List<FeedFilterConfig>? = null,
) {
    fun getRequestData(filterName: String? = null): FeedRequestData? {
        return when {
            // Tab data only when both are null; otherwise the result is null unless a filter name
            // matches.
            filterName == null && filters == null -> data
            else -> filters?.find { filterName == it.name }?.data
        }
    }

    fun getFirstRequestData(): FeedRequestData? {
        // Empty filters, or a first filter without data, fall back to the tab's own data.
        return filters?.getOrNull(0)?.data ?: data
    }
}
