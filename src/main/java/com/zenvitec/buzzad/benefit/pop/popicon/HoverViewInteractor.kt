/*
 * Holds one HoverView at a time and routes its events. Tab taps go to the
 * ContentActivityInterface, and docking collapses the view while collapseOnDocked is set. Mode
 * changes and preview drags reach every registered OnPopEventListener as a PopState. setHoverView
 * must come before addOnPreviewInteractionListener: a preview listener added with no view is never
 * registered, and the next setHoverView drops it. onDestroy detaches from the view and clears all
 * listeners and the interface.
 */
package com.zenvitec.buzzad.benefit.pop.popicon

import android.view.View
import com.zenvitec.buzzad.benefit.pop.message.PopMessageView
import io.eldavik.hover.HoverView
import io.eldavik.hover.state.HoverViewState

/**
 * Joins the pop's HoverView to the pop: a tap on the icon or the preview opens the pop content (a
 * tap on the icon parked while the content is open closes it), the icon's mode goes to the pop
 * contents, and dragging the preview away shows the remove icon meanwhile.
 */
class HoverViewInteractor {

    enum class PopState {
        IDLE,
        REWARD_READY,
        REMOVE_PREVIEW,
    }

    interface OnPopEventListener {
        fun onPopStateChanged(popState: PopState)
    }

    interface ContentActivityInterface {
        fun open(stateType: HoverViewState)
        fun close()
    }

    private var hoverView: HoverView? = null
    private var contentActivityInterface: ContentActivityInterface? = null
    private var collapseOnDocked = false
    /**
     * The mode last set through notifyPopModeChanged; after a preview drag, listeners are sent
     * back to it in place of the REMOVE_PREVIEW shown during the drag.
     */
    private var popState = PopState.IDLE
    private val popEventListeners = mutableListOf<OnPopEventListener>()
    private var previewListener: HoverView.OnTabMessageViewInteractionListener? = null

    private val tabTapListener = object : HoverView.OnTabTapListener {
        override fun onTap(state: HoverViewState) {
            // A Hidden state closes the content; any other state opens it and is passed along.
            if (state is HoverViewState.Hidden) {
                contentActivityInterface?.close()
            } else {
                contentActivityInterface?.open(state)
            }
        }
    }

    private val stateChangeListener = object : HoverView.DefaultOnStateChangeListener() {
        override fun onDocked() {
            if (collapseOnDocked) {
                hoverView?.collapse()
            }
        }
    }

    fun setHoverView(hoverView: HoverView) {
        // detach comes first, so listeners leave the previous view and the same listener objects
        // can be added to the new one without the old view still calling them.
        detach()
        this.hoverView = hoverView
        hoverView.addOnTabTapListener(tabTapListener)
        hoverView.addOnStateChangeListener(stateChangeListener)
    }

    fun setContentActivityInterface(contentActivityInterface: ContentActivityInterface) {
        this.contentActivityInterface = contentActivityInterface
    }

    fun setCollapseOnDocked(collapseOnDocked: Boolean) {
        this.collapseOnDocked = collapseOnDocked
    }

    /** Follows what the user does with the shown preview [messageView] (the one preview at a time). */
    fun addOnPreviewInteractionListener(messageView: PopMessageView) {
        // Only one preview listener is registered at a time; the earlier one comes off before the
        // new one goes on.
        previewListener?.let { hoverView?.removeOnTabMessageViewInteractionListener(it) }
        val popMessageView = messageView
        val listener = object : HoverView.OnTabMessageViewInteractionListener {
            override fun onTouchDown(messageView: View) {
                // Clears the preview's message countdown as soon as the user touches it.
                popMessageView.clearMessageCountdown()
            }

            override fun onTouchUp(messageView: View) {}

            override fun onTap(messageView: View) {}

            override fun onDragStart(messageView: View, x: Float, y: Float) {
                notifyListeners(PopState.REMOVE_PREVIEW)
            }

            override fun onDragTo(messageView: View, x: Float, y: Float) {}

            override fun onReleasedAt(messageView: View, x: Float, y: Float) {
                // Both release and cancel send the stored popState, which replaces the
                // REMOVE_PREVIEW that onDragStart sent.
                notifyListeners(popState)
            }

            override fun onDragCancel(messageView: View) {
                notifyListeners(popState)
            }
        }
        previewListener = listener
        hoverView?.addOnTabMessageViewInteractionListener(listener)
    }

    fun addOnPopInteractionListener(listener: OnPopEventListener) {
        popEventListeners.add(listener)
    }

    fun removeOnPopInteractionListener(listener: OnPopEventListener) {
        popEventListeners.remove(listener)
    }

    fun notifyPopModeChanged(popState: PopState) {
        this.popState = popState
        notifyListeners(popState)
    }

    fun onDestroy() {
        detach()
        popEventListeners.clear()
        contentActivityInterface = null
    }

    private fun notifyListeners(state: PopState) {
        // Iterates over a copy, so a listener may add or remove listeners from inside its callback
        // without a ConcurrentModificationException.
        popEventListeners.toList().forEach { it.onPopStateChanged(state) }
    }

    private fun detach() {
        hoverView?.let { view ->
            view.removeOnTabTapListener(tabTapListener)
            view.removeOnStateChangeListener(stateChangeListener)
            // The preview listener is registered on the view too, so it comes off along with the
            // other two.
            previewListener?.let { view.removeOnTabMessageViewInteractionListener(it) }
        }
        previewListener = null
        hoverView = null
    }
}
