/*
 * Turns a drag or fling release point into a dock location and holds the floating tab's collapsed
 * dock and content. It persists the dock side and vertical percentage through PersistentState.
 * getCalculatedPosition picks the side from the throw direction or the screen half, then clamps
 * the vertical fraction so the tab stays on screen. getCurrentPreviewPosition places the message
 * view beside the docked tab. setHoverContent must run before saving or restoring visual state,
 * because both return early while hoverContent is null.
 */
package io.eldavik.hover

import android.content.SharedPreferences
import android.graphics.Point
import androidx.annotation.VisibleForTesting
import io.eldavik.hover.animation.GestureBlackBox

internal class HoverViewViewModel(
    val gestureBlackBox: GestureBlackBox,
    private val sharedPreference: SharedPreferences,
    private val tabSize: Int,
    private val initialDockPosition: SideDock.SidePosition? = null
) {

    companion object {
        internal const val MIN_TAB_VERTICAL_POSITION = 0.0f
        internal const val MAX_TAB_VERTICAL_POSITION = 1.0f
    }

    var hoverContent: HoverContent? = null

    var collapsedDock: SideDock? = null


    /**
     * Creates the dock only once, and only when an initial dock position was supplied; later calls
     * keep the existing dock.
     */
    fun initCollapsedDock(hoverView: HoverView) {
        if (collapsedDock == null && initialDockPosition != null) {
            collapsedDock = SideDock(hoverView, tabSize, initialDockPosition)
        }
    }

    /**
     * Returns the position where the tab view's top left corner will be placed.
     */
    fun getCurrentPreviewPosition(tabMessageViewWidth: Int): Point? {
        // With no dock there is no preview position. On the left side the message starts one tab
        // width right of the dock x. On the right side it ends at the dock x, so a dock at x 1080
        // with a message 300 wide gives x 780.
        val dock = collapsedDock ?: return null
        // Side 0 is the left edge, side 1 the right edge.
        return when (dock.sidePosition().side) {
            SideDock.SidePosition.LEFT -> Point(dock.position().x + tabSize, dock.position().y)
            SideDock.SidePosition.RIGHT -> Point(dock.position().x - tabMessageViewWidth, dock.position().y)
            else -> null
        }
    }

    /**
     * Returns a Triple of:
     *
     * 1. dock position
     * 2. tab side position percentage (left, right)
     * 3. tab vertical position percentage (top, bottom)
     */
    fun getCalculatedPosition(
        screenSize: Point,
        x: Int,
        y: Int
    ): Triple<Point, Float, Float> {
        // Example, not throwing, on a 1080x1920 screen with tabSize 120: touch (300, 960) stays
        // 960.0, giving 0.5. Since 540 > 300, side 0f is chosen. 0.5 is under the 0.9375 maximum,
        // so the dock point is (0, 1020) after adding half the tab size.
        val rawVerticalDockPositionPercent = getBoundedYPosition(screenSize.y, y).toFloat() / screenSize.y

        // During a throw, a positive diffX gives side 0f, and a zero or negative diffX gives 1f.
        val tabSidePositionPercent = if (gestureBlackBox.isThrowing) {
            when {
                gestureBlackBox.diffX > 0 -> 0f
                else -> 1f
            }
        } else {
            when {
                screenSize.x / 2 > x -> 0f
                else -> 1f
            }
        }

        val verticalDockPositionPercent = if (gestureBlackBox.isThrowing) {
            // If the user is performing a fling-based gesture, override the y-value with
            // the value that resulted from throwing physics.
            getBoundedVerticalPositionPercent(
                screenSize.y,
                (gestureBlackBox.targetYPosition / screenSize.y).toFloat()
            )
        } else {
            getBoundedVerticalPositionPercent(screenSize.y, rawVerticalDockPositionPercent)
        }

        return Triple(
            Point(
                (screenSize.x * tabSidePositionPercent).toInt(),
                (screenSize.y * verticalDockPositionPercent + (tabSize / 2)).toInt()
            ),
            tabSidePositionPercent,
            verticalDockPositionPercent
        )
    }

    /**
     * Clamps [y] between the minimum and maximum tab y positions.
     */
    @VisibleForTesting
    fun getBoundedYPosition(screenSizeHeight: Int, y: Int) =
        getMinYPosition().let {
            val maxYPosition = getMaxYPosition(screenSizeHeight)
            when {
                // Returns a Double. Since the minimum is zero, y below 0 becomes 0.0, and y beyond
                // the height minus half a tab becomes that limit.
                maxYPosition < y -> maxYPosition
                it > y -> it
                else -> y.toDouble()
            }
        }

    @VisibleForTesting
    fun getMinYPosition() = 0.0 * tabSize

    @VisibleForTesting
    fun getMaxYPosition(screenSizeHeight: Int) = screenSizeHeight - .5 * tabSize

    @VisibleForTesting
    fun getBoundedVerticalPositionPercent(screenSizeHeight: Int, tabVerticalPositionPercent: Float) =
        getMinVerticalPercent().let {
            val max = getMaxVerticalPercent(screenSizeHeight)
            when {
                tabVerticalPositionPercent < it -> it
                tabVerticalPositionPercent > max -> max
                else -> tabVerticalPositionPercent
            }
        }

    @VisibleForTesting
    fun getMinVerticalPercent() = 0f

    /**
     * Keeps the tab's top at least one tab height above the bottom edge, for example 1 - 120/1920
     * = 0.9375.
     */
    @VisibleForTesting
    fun getMaxVerticalPercent(screenSizeHeight: Int) = 1f - (tabSize / screenSizeHeight.toFloat())


    /**
     * Content is stored first because restoreVisualState does nothing while hoverContent is null.
     */
    fun setHoverContent(hoverContent: HoverContent?, hoverView: HoverView) {
        this.hoverContent = hoverContent
        restoreVisualState(hoverView)
    }

    fun saveVisualState() {
        if (hoverContent == null) {
            return
        }

        // Nothing is written when there is no collapsed dock, because PersistentState.save ignores
        // null.
        PersistentState(sharedPreference).save(collapsedDock?.sidePosition())
    }

    fun restoreVisualState(hoverView: HoverView) {
        if (hoverContent == null) {
            return
        }
        PersistentState(sharedPreference).restore(hoverView)
    }
}
