package io.eldavik.hover

/**
 * Told when the user drops the tab on the exit area, which closes the HoverView.
 */
interface OnExitListener {
    fun onExit()
}
