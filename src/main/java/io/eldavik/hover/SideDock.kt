package io.eldavik.hover

import android.graphics.Point

/**
 * Where the collapsed tab rests: on the left (side 0) or right (side 1) edge of the HoverView's
 * area, at a fraction of its height.
 */
class SideDock(
    private val hoverView: HoverView,
    private val tabSize: Int,
    private val sidePosition: SidePosition
) {

    fun sidePosition(): SidePosition = sidePosition

    /** The tab's top-left corner when docked. */
    fun position(): Point {
        val area = hoverView.areaSize()
        val x = if (sidePosition.side == SidePosition.LEFT) 0 else area.x - tabSize
        val y = (area.y * sidePosition.verticalDockPositionPercentage).toInt()
        return Point(x, y)
    }

    data class SidePosition(val side: Int, val verticalDockPositionPercentage: Float) {
        companion object {
            const val LEFT = 0
            const val RIGHT = 1
        }
    }
}
