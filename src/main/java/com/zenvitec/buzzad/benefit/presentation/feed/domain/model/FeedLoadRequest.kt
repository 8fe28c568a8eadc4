/*
 * Holds the parameters of one feed load and gives them value semantics despite the nullable array
 * fields. equals, hashCode and toString are written by hand so that arrays are compared, hashed
 * and printed by content. A data class would otherwise compare arrays by identity, making two
 * requests with equal filter lists unequal.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.domain.model

import java.util.Arrays

data class FeedLoadRequest(val refresh: Boolean,
                           val revenueTypes: Array<String>?,
                           val categories: Array<String>?,
                           val cpsCategories: Array<String>?,
                           val loadArticles: Boolean) {

    /**
     * Null matches only null. Two non-null arrays match when they have the same length and equal
     * elements in order, so ["A","B"] and ["B","A"] differ.
     */
    private fun <T> arraysEqual(one: Array<T>?, other: Array<T>?): Boolean {
        return if (one != null && other != null) {
            Arrays.equals(one, other)
        } else (one == null && other == null)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FeedLoadRequest

        if (refresh != other.refresh) return false
        if (!arraysEqual(revenueTypes, other.revenueTypes)) return false
        if (!arraysEqual(categories, other.categories)) return false
        if (!arraysEqual(cpsCategories, other.cpsCategories)) return false
        if (loadArticles != other.loadArticles) return false

        return true
    }

    override fun hashCode(): Int {
        var result = refresh.hashCode()
        // A null array contributes 0. Content-based hashing keeps requests that equals treats as
        // equal on the same hash, as hash-based collections require.
        result = 31 * result + (revenueTypes?.run { Arrays.hashCode(revenueTypes) } ?: 0)
        result = 31 * result + (categories?.run { Arrays.hashCode(categories) } ?: 0)
        result = 31 * result + (cpsCategories?.run { Arrays.hashCode(cpsCategories) } ?: 0)
        result = 31 * result + loadArticles.hashCode()
        return result
    }

    override fun toString(): String {
        // Arrays.toString prints the elements, for example [A, B], and prints "null" for a null
        // array.
        return "FeedLoadRequest(refresh=$refresh, revenueTypes=${Arrays.toString(revenueTypes)}, categories=${Arrays.toString(
            categories
        )}, cpsCategories=${Arrays.toString(cpsCategories)}, loadArticles=$loadArticles)"
    }
}
