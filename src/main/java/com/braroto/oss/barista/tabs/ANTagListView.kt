/*
 * Shows tag chips in a horizontally scrolling strip that can wrap into several rows when toggled.
 * Each rebuild inflates one view per ANTagItem into a single ConstraintLayout child and links the
 * views with a ConstraintSet, using the view's measured width to decide where rows break.
 * onMeasure triggers that rebuild. onLayout then scrolls to the offset recorded for the selected
 * chip. selectTab keeps selectedItem and each item's selected state in step and reports changes to
 * a single listener.
 */
package com.braroto.oss.barista.tabs

import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.TextView
import android.widget.ToggleButton
import androidx.annotation.Dimension
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import co.vellezo.offerwall.R
import java.util.concurrent.atomic.AtomicInteger

/**
 * The only child is constraintLayout, added in init, and isMultiline reads it through
 * getChildAt(0).
 */
class ANTagListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : HorizontalScrollView(context, attrs, defStyleAttr) {
    val constraintLayout = ConstraintLayout(context)
    /**
     * Kept in the same order as items, so index i here matches ids[i] inside rearrangeViews.
     */
    var tabBarViews = arrayListOf<View>()
    var toggleButton: ToggleButton? = null
    var wrapper: View? = null
    var rowViews = arrayListOf<ConstraintLayout>()
    var items = arrayListOf<ANTagItem>()
    /**
     * The setter scrolls at once, using the item's view from the last rearrangeViews. It does
     * nothing for an item whose view has not been built.
     */
    var selectedItem: ANTagItem? = null
        set(value) {
            field = value
            scrollToSelected()
        }
    var mOnScrollChangedListener: ViewTreeObserver.OnScrollChangedListener? = null

    var multiline = true

    /**
     * When false, every chip after the first stays on one row. When true, chips wrap whenever the
     * next one would pass the measured width.
     */
    var toggled: Boolean = false
        set(v) {
            field = v
            rearrangeViews()
        }

    @Dimension(unit = Dimension.DP) private val DEFAULT_HEIGHT_WITH_TEXT_ICON = 72
    @Dimension(unit = Dimension.DP) val DEFAULT_GAP_TEXT_ICON = 8
    @Dimension(unit = Dimension.DP) private val DEFAULT_HEIGHT = 48
    @Dimension(unit = Dimension.DP) private val TAB_MIN_WIDTH_MARGIN = 56
    @Dimension(unit = Dimension.DP) private val MIN_INDICATOR_WIDTH = 24
    var MIN_VERTICAL_MARGIN = 8
    @Dimension(unit = Dimension.DP) private val MIN_HORITONTAL_MARGIN = 16
    @Dimension(unit = Dimension.DP) var GAP_BETWEEN_BUTTON = 4
    @Dimension(unit = Dimension.DP) val FIXED_WRAP_GUTTER_MIN = 16

    private val INVALID_WIDTH = -1

    interface OnANTagSelectedListener {
        /**
         * Called when a tab enters the selected state.
         *
         * @param tab The newly selected tab
         */
        fun onTagSelected(tab: ANTagItem)

        /**
         * Called when a tab exits the selected state.
         *
         * @param tab The newly unselected tab
         */
        fun onTagUnselected(tab: ANTagItem)

        /**
         * Called when a tab that is already selected is chosen again by the user.
         *
         * @param tab The tab that was reselected.
         */
        fun onTagReselected(tab: ANTagItem)
    }

    init {
        addView(constraintLayout, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    var onTagSelectedListener: OnANTagSelectedListener? = null

    var lastPosition: Int = 0
    var rowCount:Int = 0
    /**
     * Set in rearrangeViews only when a chip is selected, so it keeps its old value (initially -1)
     * when nothing is selected.
     */
    var selectedIdPos: Int = -1

    /**
     * Needs a finished measure pass, because it compares measured widths and uses the rowCount
     * from the last rearrangeViews.
     */
    fun isMultiline():Boolean {
        return measuredWidth < getChildAt(0).measuredWidth || rowCount > 1
    }

    fun isVisible():Boolean {
        return items.size > 1
    }

    /**
     * Only empties the list; the old chip views stay on screen until the next rearrangeViews.
     */
    fun removeAllTabBarItems() {
        items.clear()
    }

    /**
     * Rebuilds every chip, so each item gets a new view and a new view id.
     */
    fun addTabBarItem(tabBarItem: ANTagItem) {
        items.add(tabBarItem)
        rearrangeViews()
    }

    /**
     * Reads measuredWidth, which is 0 before the first measure. If toggled, lineWidth + width <= 0
     * then fails for every chip, so each chip gets its own row.
     */
    fun rearrangeViews() {
        val maxWidth = measuredWidth
        constraintLayout.minWidth = maxWidth
        constraintLayout.removeAllViews()

        var selectedTabId = 0
        val ids = arrayListOf<Int>()
        tabBarViews.clear()
        for (item in items) {
            val v = createTagView(item.name)
            v.setTag(item.slug)
            // Every rebuild gets fresh ids, so the ConstraintSet only refers to the views just
            // added.
            v.id = generateViewId()
            item.view = v

            ids.add(v.id)
            constraintLayout.addView(v)
            tabBarViews.add(v)
            v.setOnClickListener {
                selectTab(item)
            }

            // The views are new, so the selection state is applied again to each item.
            if (selectedItem == item) {
                item.select()
                selectedTabId = v.id
            } else {
                item.unselect()
            }
        }

        val mCs = ConstraintSet()
        mCs.clone(constraintLayout)
        val marginVertical = dpToPx(MIN_VERTICAL_MARGIN)
        val marginHorizontal = dpToPx(MIN_HORITONTAL_MARGIN)
        val gapBetweenButton = dpToPx(GAP_BETWEEN_BUTTON)
        var viewTopId = 0
        var lineCount = 0
        var lineWidth = 0


        for (i in 0..ids.size-1) {
            mCs.setHorizontalChainStyle(ids[i], ConstraintSet.CHAIN_PACKED)
            mCs.setHorizontalBias(ids[i], 0f)
            // An UNSPECIFIED measure gives each chip its natural width before any constraints
            // apply.
            tabBarViews[i].measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)

            val halfTabWidth = tabBarViews[i].measuredWidth

            val tempMaxWidth = if (lineCount == 1) getMeasuredWidth() else getMeasuredWidth()
            // lineWidth is the left edge of this chip, counting the row margin. Example: margin
            // 16, gap 4, earlier widths 100 and 80 give lineWidth 204 and offset 188. It is taken
            // before the row-break decision below.
            if (selectedTabId == ids[i]) {
                selectedIdPos = lineWidth - marginHorizontal
            }

            // The chip stays on the current row unless it is the first chip or, while toggled, it
            // would overflow. Example: width 360, lineWidth 300, chip 80 gives 380 > 360, so a new
            // row starts.
            if (i != 0 && ((!toggled || lineWidth + halfTabWidth <= tempMaxWidth))) {
                mCs.connect(ids[i], ConstraintSet.TOP, viewTopId, ConstraintSet.TOP, 0)
                mCs.connect(ids[i], ConstraintSet.START, ids[i - 1], ConstraintSet.END, gapBetweenButton)
                lineWidth += (halfTabWidth + gapBetweenButton)
            } else {
                lineCount++
                if (i == 0) {
                    mCs.connect(ids[i], ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, marginVertical)
                }
                else {
                    // A new row hangs below the first chip of the row above, which is tracked in
                    // viewTopId.
                    mCs.connect(ids[i], ConstraintSet.TOP, viewTopId, ConstraintSet.BOTTOM, gapBetweenButton)
                }

                mCs.connect(ids[i], ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, marginHorizontal)
                viewTopId = ids[i]
                lineWidth = 0 + halfTabWidth + marginHorizontal
            }

            // childCount equals ids.size here, because all children were just added. Pinning the
            // last chip to the bottom gives the WRAP_CONTENT container its height.
            if (i == constraintLayout.childCount - 1) {
                mCs.connect(ids[i], ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, marginVertical)
                if (!toggled) mCs.connect(ids[i], ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, marginHorizontal)
                lineWidth += marginHorizontal
            }
        }

        rowCount = lineCount
        mCs.applyTo(constraintLayout)
        // toggleButton is set from outside. It is hidden only when the chips fit on one row within
        // the width.
        if (rowCount <= 1 && getMeasuredWidth() >= lineWidth) toggleButton?.visibility = View.GONE else toggleButton?.visibility = View.VISIBLE

        requestLayout()
    }

    fun getIndexAt(tab: ANTagItem):Int {
        var i = 0
        for (item in items) {
            if (item == tab) return i
            i++
        }

        return -1
    }

    /**
     * Every layout pass resets the scroll to the selected chip's offset.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        setScrollX(selectedIdPos)
    }

    internal fun HorizontalScrollView.computeDistanceToView(view: View): Int {
        val scrollViewRectRelativeToScreen = calculateRectOnScreen(this)
        val viewRectRelativeToScreen = calculateRectOnScreen(view)
        // Finds the screen distance from the scroll view's left edge to the view, adding the
        // current scrollX.
        return Math.abs(scrollViewRectRelativeToScreen.left - (scrollX + viewRectRelativeToScreen.left))
    }

    internal fun calculateRectOnScreen(view: View): Rect {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        // Uses measured size, not laid-out bounds.
        return Rect(location[0], location[1], location[0] + view.measuredWidth, location[1] + view.measuredHeight)
    }

    fun HorizontalScrollView.scrollToView(view: View) {
        this.scrollTo(this.computeDistanceToView(view), 0)
    }


    /**
     * Does nothing while toggled. Otherwise it aligns the chip with the left margin (when it lies
     * left of the visible area or force is set) or with the right margin (when it overflows on the
     * right). Example: width 360, scrollX 0, x 300, chip width 100, margin 16 gives 416 > 360, so
     * it scrolls to 56.
     */
    fun scrollToSelected(force: Boolean = false) {
        val selectedView = selectedItem?.view ?: return
        val positionX = selectedView.x.toInt()
        if (toggled) return

        if (positionX < scrollX || force) {
            this.smoothScrollTo(positionX - dpToPx(MIN_HORITONTAL_MARGIN), 0)
        } else if (selectedView.measuredWidth + positionX + dpToPx(MIN_HORITONTAL_MARGIN) > this.scrollX + measuredWidth) {
            this.smoothScrollTo(positionX + selectedView.measuredWidth + dpToPx(MIN_HORITONTAL_MARGIN) - measuredWidth, 0)
        } else {
            this.smoothScrollTo(this.scrollX, 0)
        }
    }

    /**
     * The first super call measures with an empty container, so rearrangeViews sees the width this
     * view is given. The second call measures the rebuilt chips.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        constraintLayout.removeAllViews()
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        rearrangeViews()
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    private fun createTagView(tabName: String): View {
        // With a null root, the layout_ attributes on the XML root view are not applied.
        val v = HorizontalScrollView.inflate(context, R.layout.vellezo_ofw_view_tag_item, null)
        val txtName = v.findViewById<TextView>(R.id.txt_name)


        txtName.text = tabName

        return v
    }

    fun getTabAt(position: Int): ANTagItem? {
        return if (position in 0 until items.size) {
            items[position]
        } else {
            null
        }
    }

    /**
     * Reselection is reported only for a non-null item. Setting selectedItem scrolls before the
     * old item is unselected and before any callback runs.
     */
    fun selectTab(item: ANTagItem) {
        val currentTab = selectedItem
        if (currentTab == item) {
            if (currentTab != null) {
                onTagSelectedListener?.onTagReselected(item)
            }
        } else {
            selectedItem = item
            if (currentTab != null) {
                currentTab.unselect()
                onTagSelectedListener?.onTagUnselected(currentTab)
            }
            item.select()
            onTagSelectedListener?.onTagSelected(item)
        }
    }

    /**
     * The result is truncated. Example: 16dp at density 2.625 gives 42px.
     */
    fun dpToPx(dp: Int):Int {
        val displayMetrics = resources.displayMetrics;
        return (dp * displayMetrics.density).toInt()
    }

    /**
     * Only one listener is held, so a second call replaces the first.
     */
    fun addOnTagSelectedListener(listener: OnANTagSelectedListener) {
        onTagSelectedListener = listener
    }

    companion object {
        val sNextGeneratedId: AtomicInteger = AtomicInteger(1)

        fun generateViewId(): Int {
            // Below API 17, ids come from the local counter instead of View.generateViewId.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return generateViewIdSdk17Under()
            } else {
                return View.generateViewId()
            }
        }

        /**
         * API 17 미만 OS에서 사용되는 View Id($sNextGeneratedId)를 발급할 때 사용하는 함수.
         * @return 발급된 ID
         */
        fun generateViewIdSdk17Under(): Int {
            // This is a compare-and-set loop of up to 11 tries. Each success returns the old
            // counter value and moves the counter forward, wrapping past 0x00FFFFFF.
            for (attempt in 0..10) {
                val result = sNextGeneratedId.get()
                // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
                var newValue = result + 1
                if (newValue > 0x00FFFFFF)
                    newValue = 1 // Roll over to 1, not 0.
                if (sNextGeneratedId.compareAndSet(result, newValue)) {
                    return result
                }
            }
            // Fallback id when no id could be reserved.
            return 432432532
        }
    }
}
