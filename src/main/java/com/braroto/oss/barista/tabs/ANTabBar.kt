/*
 * Shows a list of ANTabBarItem values as a horizontal row of TextViews and tracks one selected
 * item. Every change to the items or to showType rebuilds the whole row, while a change of
 * selectedItem only restyles the existing views. Clicks go through selectTab, which notifies the
 * listeners. A ViewPager linked by setupWithViewPager sets selectedItem directly, so page swipes
 * raise no listener calls.
 */
package com.braroto.oss.barista.tabs

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager

/**
 * A row of tabs: showType 0 shares the width among the tabs, showType 1 lets each tab take its text's
 * width plus MIN_HORITONTAL_MARGIN (dp) on each side and scrolls.
 */
class ANTabBar : HorizontalScrollView {

    /**
     * The two-argument constructor is what XML inflation calls; all chain here.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null)

    interface OnANTabSelectedListener {
        fun onTabSelected(tab: ANTabBarItem)
        fun onTabUnselected(tab: ANTabBarItem?)
        fun onTabReselected(tab: ANTabBarItem)
    }

    private val row = LinearLayout(context)
    private val items = arrayListOf<ANTabBarItem>()
    private val listeners = arrayListOf<OnANTabSelectedListener>()

    var showType = 0
        set(value) { field = value; rearrangeViews() }
    /**
     * Read only when the row is rebuilt, so a new value shows after the next item or showType
     * change.
     */
    var MIN_HORITONTAL_MARGIN = 16
    /**
     * Applied in updateSelection, so it shows at the next selection change or rebuild.
     */
    var selectedBold = false
    var selectedItem: ANTabBarItem? = null
        set(value) { field = value; updateSelection() }

    init {
        // Stretches the row to the view's width when it is narrower, which the weighted tabs of
        // showType 0 need in order to share that width.
        isFillViewport = true
        isHorizontalScrollBarEnabled = false
        addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun addOnTabSelectedListener(listener: OnANTabSelectedListener) {
        listeners.add(listener)
    }

    fun setupWithViewPager(viewPager: ViewPager) {
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // A page with no matching tab gives null, which leaves no tab highlighted.
                selectedItem = getTabAt(position)
            }
        })
    }

    fun getTabAt(position: Int): ANTabBarItem? = items.getOrNull(position)

    fun getIndexAt(tab: ANTabBarItem): Int = items.indexOf(tab)

    fun removeAllTabBarItems() {
        items.clear()
        rearrangeViews()
    }

    fun addTabBarItem(item: ANTabBarItem) {
        items.add(item)
        rearrangeViews()
    }

    private fun selectTab(item: ANTabBarItem) {
        val previous = selectedItem
        // Tapping the current tab only raises onTabReselected; selectedItem is not reassigned and
        // no unselect is sent.
        if (previous == item) {
            listeners.forEach { it.onTabReselected(item) }
            return
        }
        // Set before the listeners run, so they already see the new selection; on the first
        // selection onTabUnselected receives null.
        selectedItem = item
        listeners.forEach { it.onTabUnselected(previous) }
        listeners.forEach { it.onTabSelected(item) }
    }

    private fun rearrangeViews() {
        row.removeAllViews()
        // Converts dp to pixels: 16 dp at density 2.0 gives 32 px of padding on each side.
        val margin = (MIN_HORITONTAL_MARGIN * resources.displayMetrics.density).toInt()
        for (item in items) {
            val view = TextView(context).apply {
                text = item.name
                tag = item.slug
                gravity = Gravity.CENTER
                setPadding(margin, 0, margin, 0)
                setOnClickListener { selectTab(item) }
            }
            // Width 0 with weight 1 splits the row equally among the tabs; otherwise each tab
            // wraps its text.
            val params = if (showType == 0) LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
            else LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
            row.addView(view, params)
        }
        // The new views start unstyled, so the selection is applied again after every rebuild.
        updateSelection()
    }

    private fun updateSelection() {
        for (i in 0 until row.childCount) {
            val view = row.getChildAt(i) as TextView
            // Child i is items[i] because the row is built from items in order; the comparison
            // uses equality, so a selectedItem missing from items highlights nothing.
            val selected = items.getOrNull(i) == selectedItem
            view.isSelected = selected
            view.setTextColor(if (selected) Color.BLACK else Color.GRAY)
            view.setTypeface(null, if (selected && selectedBold) Typeface.BOLD else Typeface.NORMAL)
        }
    }
}
