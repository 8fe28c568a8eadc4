/*
 * Stores the dock side and the vertical dock percentage in SharedPreferences under two keys, and
 * reads them back into a HoverView's sideDock.
 */
package io.eldavik.hover

import android.content.SharedPreferences

/**
 * Persists state changes by writing them to a SharedPreferences object.
 */
internal class PersistentState(private val mPrefs: SharedPreferences) {

    companion object {
        const val SAVED_STATE_DOCKS_SIDE = "dock_side"
        const val SAVED_STATE_DOCK_POSITION = "dock_position"
    }

    fun restore(hoverView: HoverView) {
        hoverView.sideDock = getSidePosition(hoverView.initialDockPosition)
    }

    /**
     * Each missing key falls back to the view's initial dock position. Without an initial
     * position, the defaults are the right side and 0.6.
     */
    private fun getSidePosition(initialDockPosition: SideDock.SidePosition?): SideDock.SidePosition {
        return SideDock.SidePosition(
            side = mPrefs.getInt(SAVED_STATE_DOCKS_SIDE, initialDockPosition?.side ?: SideDock.SidePosition.RIGHT),
            verticalDockPositionPercentage = mPrefs.getFloat(
                SAVED_STATE_DOCK_POSITION,
                initialDockPosition?.verticalDockPositionPercentage ?: 0.6f
            )
        )
    }

    fun save(sidePosition: SideDock.SidePosition?) {
        if (sidePosition == null) {
            return
        }
        val editor = mPrefs.edit()
        editor.putInt(SAVED_STATE_DOCKS_SIDE, sidePosition.side)
        editor.putFloat(SAVED_STATE_DOCK_POSITION, sidePosition.verticalDockPositionPercentage)
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so both values are committed together.
        editor.apply()
    }
}
