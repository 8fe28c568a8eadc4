package com.zenvitec.buzzad.benefit.pop.popicon

/**
 * Where the pop icon docks when it first shows: the screen side and the height, as a fraction of
 * the screen (0 the top, 1 the bottom).
 */
data class SidePosition(val side: Side, val verticalPercentage: Float) {
    enum class Side {
        LEFT,
        RIGHT,
    }
}
