/*
 * RecyclerView adapter whose only view is one FeedFilterLayout, with text and background color
 * lists built from the feed theme at construction. Filters, the change listener and the new-UI
 * flag are passed straight to that layout, and the item count comes from it too.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.filter

import android.content.Context
import android.content.res.ColorStateList
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zenvitec.buzzad.benefit.presentation.feed.BuzzAdFeedTheme
import com.zenvitec.buzzad.benefit.presentation.feed.R

internal class FilterAdapter(
    private val context: Context,
    private val buzzAdFeedTheme: BuzzAdFeedTheme,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val filterLayout: FeedFilterLayout = FeedFilterLayout(context).apply {
        filterColorStateList = getColorStateList(
            buzzAdFeedTheme.filterTextColorSelector,
            buzzAdFeedTheme.colorPrimary,
            R.color.bz_text_overlay,
        )
        backgroundColorStateList = getColorStateList(
            buzzAdFeedTheme.filterBackgroundColorSelector,
            buzzAdFeedTheme.colorPrimaryLightest,
            buzzAdFeedTheme.colorPrimary,
        )
    }

    override fun getItemCount(): Int {
        return filterLayout.itemCount
    }

    /**
     * Every holder wraps the same layout, so it is first removed from any earlier parent, because
     * a view that still has a parent cannot be added to another.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (filterLayout.parent != null) {
            (filterLayout.parent as ViewGroup).removeView(filterLayout)
        }
        return object : RecyclerView.ViewHolder(filterLayout) {}
    }

    /**
     * Nothing to bind, since the single layout keeps its own state through the setters below.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // do nothing
    }

    fun setFilters(filters: List<FeedFilter>) {
        filterLayout.setFilters(filters)
    }

    fun setOnFilterChangedListener(onFilterChangedListener: OnFilterChangedListener) {
        filterLayout.setOnFilterChangedListener(onFilterChangedListener)
    }

    fun setNewUiEnabled(newUiEnabled: Boolean) {
        filterLayout.setNewUiEnabled(newUiEnabled)
    }

    @Suppress("SameParameterValue")
    private fun getColorStateList(
        @ColorRes res: Int,
        @ColorRes defaultColorResId: Int,
        @ColorRes selectedColorResId: Int,
    ): ColorStateList {
        // Uses the theme's selector if it resolves. A missing resource or a null result, which
        // makes the !! throw, is caught and replaced by a two-state list with the selected color
        // first, so for text a selected filter gets bz_text_overlay and the others get
        // colorPrimary.
        return try {
            ContextCompat.getColorStateList(context, res)!!
        } catch (e: Exception) {
            ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_selected),
                    intArrayOf(-android.R.attr.state_selected),
                ),
                intArrayOf(
                    ContextCompat.getColor(context, selectedColorResId),
                    ContextCompat.getColor(context, defaultColorResId),
                ),
            )
        }
    }
}
