package com.zenvitec.buzzad.benefit.presentation.feed.header

import android.content.Context
import android.view.View
import android.view.ViewGroup

/**
 * Draws the feed's header: the view is made once, then bound with the feed's total reward.
 */
interface FeedHeaderViewAdapter {
    fun onCreateView(context: Context, parent: ViewGroup?): View

    fun onBindView(view: View, reward: Int)

    fun onDestroyView()
}
