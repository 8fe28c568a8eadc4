/*
 * Callback given the newly chosen filter; usable as a Kotlin lambda.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.filter

fun interface OnFilterChangedListener {
    fun onFilterChanged(filter: FeedFilter)
}
