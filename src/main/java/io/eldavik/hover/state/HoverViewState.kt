package io.eldavik.hover.state

/**
 * The states of a HoverView: closed (not shown), collapsed (the tab docked at a side), previewed
 * (the tab with its message), dragging and hidden (the tab parked while the content is open).
 */
sealed class HoverViewState {
    object Closed : HoverViewState()
    object Collapsed : HoverViewState()
    object Previewed : HoverViewState()
    object Dragging : HoverViewState()
    object Hidden : HoverViewState()

    override fun toString(): String = javaClass.simpleName
}
