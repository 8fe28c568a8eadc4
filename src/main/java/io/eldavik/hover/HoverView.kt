/*
 * Floating tab controller owning a TabIconView for the icon and a TabMessageView for the preview,
 * held as its own children or handed to the WindowViewController. collapse, preview, hide and
 * close move it between HoverViewState values, and listeners hear only real changes. Icon touches
 * go from IconListener into GestureBlackBox, shared with the view model; a release docks the tab
 * at a side the view model computes or, on the exit area, closes it. Collapsing or docking starts
 * an idle timer for idleAction.
 */
package io.eldavik.hover

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Point
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import io.eldavik.hover.animation.GestureBlackBox
import io.eldavik.hover.state.HoverViewState
import io.eldavik.hover.window.WindowViewController

/**
 * A floating tab (the content's icon) that docks to the left or right edge, shows the content's
 * message beside it as a preview, can be dragged, thrown, parked at a point (hidden) and dropped on
 * the exit area (the bottom centre) to close. It lives either in its own windows over other apps
 * ([createForWindow]) or inside a view of an activity ([createForView]).
 */
@SuppressLint("ViewConstructor")
class HoverView private constructor(
    context: Context,
    private val windowViewController: WindowViewController?,
    val initialDockPosition: SideDock.SidePosition?
) : FrameLayout(context) {

    companion object {
        /**
         * Turns the idle timer off; scheduleIdle also skips any other negative value.
         */
        const val INFINITE_IDLE = -1L
        private const val PREFS_NAME = "io.eldavik.hover"

        /**
         * Nothing shows until addToWindow; moves made before that are only recorded.
         */
        @JvmStatic
        fun createForWindow(
            context: Context,
            windowViewController: WindowViewController,
            initialDockPosition: SideDock.SidePosition?
        ): HoverView = HoverView(context, windowViewController, initialDockPosition)

        @JvmStatic
        @JvmOverloads
        fun createForView(context: Context, initialDockPosition: SideDock.SidePosition? = null): HoverView =
            HoverView(context, null, initialDockPosition)
    }

    /**
     * changeState runs from the idle timer with the content icon, or null without content;
     * restoreState runs at each touch down on the tab.
     */
    interface HoverViewIdleAction {
        fun changeState(iconView: View?)
        fun restoreState(iconView: View?)
    }

    /**
     * onDocked comes separately, right after onCollapsed, when a drag ends in a dock.
     */
    interface OnStateChangeListener {
        fun onClosed()
        fun onCollapsed()
        fun onPreviewed()
        fun onHidden()
        fun onDragStarted()
        fun onDocked()
    }

    open class DefaultOnStateChangeListener : OnStateChangeListener {
        override fun onClosed() {}
        override fun onCollapsed() {}
        override fun onPreviewed() {}
        override fun onHidden() {}
        override fun onDragStarted() {}
        override fun onDocked() {}
    }

    /** Told of a tap on the tab, with the state the tab was in. */
    interface OnTabTapListener {
        /**
         * The state is the one at touch down for an icon tap, and Previewed for a tap on the
         * message.
         */
        fun onTap(state: HoverViewState)
    }

    /** What the user does with the preview message. */
    interface OnTabMessageViewInteractionListener {
        fun onTouchDown(messageView: View)
        fun onTouchUp(messageView: View)
        fun onTap(messageView: View)
        fun onDragStart(messageView: View, x: Float, y: Float)
        fun onDragTo(messageView: View, x: Float, y: Float)
        fun onReleasedAt(messageView: View, x: Float, y: Float)
        fun onDragCancel(messageView: View)
    }

    private val tabSize = resources.getDimensionPixelSize(R.dimen.hover_tab_size)
    /**
     * Zero when the tabs are children of this view rather than handed to the controller.
     */
    private val statusBarHeight = if (windowViewController != null) context.getStatusBarHeight() else 0
    /**
     * The view model gets this same instance, so it sees the touches IconListener records.
     */
    private val gestureBlackBox = GestureBlackBox()
    private val viewModel = HoverViewViewModel(
        gestureBlackBox,
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE),
        tabSize,
        initialDockPosition
    )
    private val tabIconView = TabIconView(context, statusBarHeight)
    private val tabMessageView = TabMessageView(context, statusBarHeight)
    /**
     * These lists are iterated over toList() copies, so a callback may add or remove listeners
     * without a ConcurrentModificationException.
     */
    private val stateChangeListeners = mutableListOf<OnStateChangeListener>()
    private val tabTapListeners = mutableListOf<OnTabTapListener>()
    private val messageInteractionListeners = mutableListOf<OnTabMessageViewInteractionListener>()
    private val idleHandler = Handler(Looper.getMainLooper())
    /**
     * Reads idleAction when it runs, so an action set after scheduling is still used; null does
     * nothing.
     */
    private val idleRunnable = Runnable { idleAction?.changeState(iconView()) }
    /**
     * Guards against double adds or removes; moveTab moves the controller's views only while it is
     * set.
     */
    private var isInWindow = false
    /**
     * Centre of the hide spot; null makes hide leave the tab where it is.
     */
    private var positionToHide: Point? = null

    var state: HoverViewState = HoverViewState.Closed
        private set

    var idleAction: HoverViewIdleAction? = null
    /**
     * Read when the timer is scheduled; changing it does not move a run already pending.
     */
    var idleTimeInMillis: Long = INFINITE_IDLE
    var onExitListener: OnExitListener? = null

    /** The dock of the collapsed tab; setting it moves a collapsed tab there. */
    var sideDock: SideDock.SidePosition?
        get() = viewModel.collapsedDock?.sidePosition()
        /**
         * Renamed on the JVM so the generated setter does not clash with the setSideDock function
         * below.
         */
        @JvmName("putSideDock")
        set(value) {
            if (value == null) return
            viewModel.collapsedDock = SideDock(this, tabSize, value)
            // In other states the new side applies at the next collapse.
            if (state == HoverViewState.Collapsed || state == HoverViewState.Previewed) {
                moveTab(tabIconView, viewModel.collapsedDock!!.position())
            }
        }

    init {
        clipChildren = false
        viewModel.initCollapsedDock(this)
        tabIconView.visibility = View.GONE
        tabIconView.setOnIconViewListener(IconListener())
        tabMessageView.messageViewDragListener = MessageListener()
        // With a controller the tabs are added in addToWindow instead.
        if (windowViewController == null) {
            addView(tabIconView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            addView(tabMessageView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        }
    }

    fun setSideDock(sidePosition: SideDock.SidePosition?) {
        sideDock = sidePosition
    }

    fun addOnStateChangeListener(listener: OnStateChangeListener) {
        stateChangeListeners.add(listener)
    }

    fun removeOnStateChangeListener(listener: OnStateChangeListener) {
        stateChangeListeners.remove(listener)
    }

    fun addOnTabTapListener(listener: OnTabTapListener) {
        tabTapListeners.add(listener)
    }

    fun removeOnTabTapListener(listener: OnTabTapListener) {
        tabTapListeners.remove(listener)
    }

    fun addOnTabMessageViewInteractionListener(listener: OnTabMessageViewInteractionListener) {
        messageInteractionListeners.add(listener)
    }

    fun removeOnTabMessageViewInteractionListener(listener: OnTabMessageViewInteractionListener) {
        messageInteractionListeners.remove(listener)
    }

    fun getHoverContent(): HoverContent? = viewModel.hoverContent

    /** Puts the content's icon into the tab and its message into the preview. */
    fun setHoverContent(hoverContent: HoverContent?) {
        // Old content goes first; each view is detached from its parent, since a view with a
        // parent cannot be added again. Null content leaves both tabs empty.
        tabIconView.removeAllViews()
        tabMessageView.removeAllViews()
        hoverContent?.iconView?.view?.let { tabIconView.addView(detach(it)) }
        hoverContent?.messageView?.view?.let { tabMessageView.addView(detach(it)) }
        viewModel.setHoverContent(hoverContent, this)
    }

    /**
     * The point is the tab's centre: (500, 800) with a 100 px tab puts hide's top-left corner at
     * (450, 750).
     */
    fun setPositionToHide(point: Point) {
        positionToHide = point
    }

    /** Adds the tab and the preview to their windows (over other apps); a view HoverView is already in place. */
    fun addToWindow() {
        // No-op in view mode or when already added; the icon is added before the message, and
        // removeFromWindow takes them off in reverse.
        val controller = windowViewController ?: return
        if (isInWindow) return
        controller.addView(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true, tabIconView)
        controller.addView(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true, tabMessageView)
        isInWindow = true
    }

    fun removeFromWindow() {
        val controller = windowViewController ?: return
        if (!isInWindow) return
        controller.removeView(tabMessageView)
        controller.removeView(tabIconView)
        isInWindow = false
    }

    /** Shows the tab docked at its side, without the preview. */
    fun collapse() {
        // The icon appears only from Closed or Hidden or when it is not visible, so from Previewed
        // the tab just moves; every collapse restarts the idle timer.
        ensureDock()
        tabMessageView.disappear(state == HoverViewState.Previewed)
        moveTab(tabIconView, viewModel.collapsedDock!!.position())
        if (state == HoverViewState.Closed || state == HoverViewState.Hidden || tabIconView.visibility != View.VISIBLE) {
            tabIconView.appear(null)
        }
        changeState(HoverViewState.Collapsed)
        scheduleIdle()
    }

    /** Shows the content's message beside the collapsed tab. */
    fun preview() {
        // No-op unless Collapsed with a message view and a dock; the idle timer stops so the idle
        // action cannot run while the message shows.
        if (state != HoverViewState.Collapsed || tabMessageView.messageView == null) return
        val dock = viewModel.collapsedDock ?: return
        cancelIdle()
        // Natural width from an unlimited measure, or safeWidth when that is 0; a null position
        // from the view model leaves the message where it was.
        tabMessageView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
        val width = if (tabMessageView.measuredWidth > 0) tabMessageView.measuredWidth else tabMessageView.safeWidth
        viewModel.getCurrentPreviewPosition(width)?.let { moveTab(tabMessageView, it) }
        tabMessageView.appear(dock, null)
        changeState(HoverViewState.Previewed)
    }

    /** Parks the tab at the point to hide (set by [setPositionToHide]) while the content is open. */
    fun hide() {
        // Only the position changes; the tab stays visible.
        cancelIdle()
        tabMessageView.disappear(false)
        positionToHide?.let { point -> moveTab(tabIconView, Point(point.x - tabSize / 2, point.y - tabSize / 2)) }
        changeState(HoverViewState.Hidden)
    }

    /** Takes the tab and the preview away. */
    fun close() {
        // The visual state is saved before the views go; content and listeners stay, so with a
        // controller addToWindow and collapse show the tab again.
        cancelIdle()
        viewModel.saveVisualState()
        tabMessageView.disappear(false)
        tabIconView.disappearImmediate()
        removeFromWindow()
        changeState(HoverViewState.Closed)
    }

    /**
     * Only the dock is stored; the framework calls this only for a view with an id.
     */
    override fun onSaveInstanceState(): Parcelable {
        val visualState = VisualState(super.onSaveInstanceState())
        sideDock?.let { visualState.save(it) }
        return visualState
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is VisualState) {
            super.onRestoreInstanceState(state.superState)
            state.restore(this)
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    /** The area the tab moves in: this view's size once laid out, else the screen. */
    internal fun areaSize(): Point =
        if (windowViewController == null && width > 0 && height > 0) Point(width, height) else context.getScreenSize()

    private fun iconView(): View? = tabIconView.getChildAt(0)

    private fun detach(view: View): View {
        (view.parent as? ViewGroup)?.removeView(view)
        return view
    }

    /**
     * The fallback is the right edge at 60% of the height: a 1080×1920 area and a 100 px tab give
     * (980, 1152).
     */
    private fun ensureDock() {
        if (viewModel.collapsedDock == null) {
            viewModel.collapsedDock = SideDock(
                this,
                tabSize,
                initialDockPosition ?: SideDock.SidePosition(SideDock.SidePosition.RIGHT, 0.6f)
            )
        }
    }

    /**
     * The recorded xOnWindow and yOnWindow are where touch down starts the throw tracker; a tab
     * not yet added to the controller only records them.
     */
    private fun moveTab(tab: TabFrameLayout, point: Point) {
        tab.xOnWindow = point.x
        tab.yOnWindow = point.y
        if (windowViewController != null) {
            if (isInWindow) windowViewController.moveViewTo(tab, point.x, point.y)
        } else {
            tab.x = point.x.toFloat()
            tab.y = point.y.toFloat()
        }
    }

    private fun changeState(newState: HoverViewState) {
        // Repeating the current state returns early, so no listener hears one state twice in a
        // row.
        if (state == newState) return
        state = newState
        val listeners = stateChangeListeners.toList()
        when (newState) {
            HoverViewState.Closed -> listeners.forEach { it.onClosed() }
            HoverViewState.Collapsed -> listeners.forEach { it.onCollapsed() }
            HoverViewState.Previewed -> listeners.forEach { it.onPreviewed() }
            HoverViewState.Hidden -> listeners.forEach { it.onHidden() }
            HoverViewState.Dragging -> listeners.forEach { it.onDragStarted() }
        }
    }

    /**
     * Clearing first keeps at most one pending run; a time of 0 runs on the next loop turn.
     */
    private fun scheduleIdle() {
        cancelIdle()
        if (idleTimeInMillis != INFINITE_IDLE && idleTimeInMillis >= 0) {
            idleHandler.postDelayed(idleRunnable, idleTimeInMillis)
        }
    }

    private fun cancelIdle() {
        idleHandler.removeCallbacks(idleRunnable)
    }

    /**
     * Exit when the tab's centre is less than one tab size from the area's middle and from its
     * bottom: area 1080×1920, tab 100, centre (560, 1850) gives 20 and 70, so true.
     */
    private fun isOnExit(x: Int, y: Int): Boolean {
        val area = areaSize()
        val center = Point(x, y).getCenterPosition(tabSize)
        return Math.abs(center.x - area.x / 2) < tabSize && area.y - center.y < tabSize
    }

    /**
     * Runs while still Dragging, so the sideDock setter does not move the tab and the explicit
     * moveTab is needed; onDocked follows the Collapsed change.
     */
    private fun dockAt(x: Int, y: Int) {
        val (_, side, vertical) = viewModel.getCalculatedPosition(areaSize(), x, y)
        sideDock = SideDock.SidePosition(side.toInt(), vertical)
        moveTab(tabIconView, viewModel.collapsedDock!!.position())
        viewModel.saveVisualState()
        changeState(HoverViewState.Collapsed)
        stateChangeListeners.toList().forEach { it.onDocked() }
        scheduleIdle()
    }

    private inner class IconListener : TabIconView.OnIconViewListener {
        private var stateBeforeTouch: HoverViewState = HoverViewState.Collapsed

        /**
         * Undoes the idle look while touched and records the state for onTap; the tracker starts
         * from the tab's corner, not the finger.
         */
        override fun onActionDown() {
            cancelIdle()
            idleAction?.restoreState(iconView())
            stateBeforeTouch = state
            gestureBlackBox.onTouchDown(tabIconView.xOnWindow, tabIconView.yOnWindow, SystemClock.uptimeMillis())
        }

        override fun onDragStarted() {
            tabMessageView.disappear(false)
            changeState(HoverViewState.Dragging)
        }

        override fun onDrag(tabRawX: Int, tabRawY: Int) {
            gestureBlackBox.onMove(tabRawX, tabRawY, SystemClock.uptimeMillis())
            moveTab(tabIconView, Point(tabRawX, tabRawY))
        }

        override fun onActionUp(xRaw: Int, yRaw: Int) {
            gestureBlackBox.onRelease(xRaw, yRaw)
            // Outside a drag the exit flag is false, whatever the position.
            tabIconView.handleDrop(tabIconView.isDragging && isOnExit(xRaw, yRaw), xRaw, yRaw)
        }

        override fun onDrop(lastX: Int, lastY: Int) {
            dockAt(lastX, lastY)
        }

        /**
         * The exit listener hears of it before close takes the views away.
         */
        override fun onDropOnExit() {
            onExitListener?.onExit()
            close()
        }

        override fun onTap() {
            val tappedState = stateBeforeTouch
            // Only a tap on a collapsed tab restarts the idle timer.
            if (tappedState == HoverViewState.Collapsed) scheduleIdle()
            tabTapListeners.toList().forEach { it.onTap(tappedState) }
        }

        override fun onConfigurationChanged() {
            // A new configuration can change the area, so a docked tab is placed again from its
            // side and fraction.
            if (state == HoverViewState.Collapsed || state == HoverViewState.Previewed) {
                viewModel.collapsedDock?.let { moveTab(tabIconView, it.position()) }
            }
        }
    }

    private inner class MessageListener : OnTabMessageViewInteractionListener {
        override fun onTouchDown(messageView: View) {
            messageInteractionListeners.toList().forEach { it.onTouchDown(messageView) }
        }

        override fun onTouchUp(messageView: View) {
            messageInteractionListeners.toList().forEach { it.onTouchUp(messageView) }
        }

        override fun onTap(messageView: View) {
            messageInteractionListeners.toList().forEach { it.onTap(messageView) }
            tabTapListeners.toList().forEach { it.onTap(HoverViewState.Previewed) }
        }

        override fun onDragStart(messageView: View, x: Float, y: Float) {
            messageInteractionListeners.toList().forEach { it.onDragStart(messageView, x, y) }
        }

        override fun onDragTo(messageView: View, x: Float, y: Float) {
            // The message follows the drag itself; listeners only hear of it.
            moveTab(tabMessageView, Point(x.toInt(), y.toInt()))
            messageInteractionListeners.toList().forEach { it.onDragTo(messageView, x, y) }
        }

        override fun onReleasedAt(messageView: View, x: Float, y: Float) {
            messageInteractionListeners.toList().forEach { it.onReleasedAt(messageView, x, y) }
            // Release and cancel both end in collapse, which hides the message and puts the tab
            // back at its dock.
            collapse()
        }

        override fun onDragCancel(messageView: View) {
            messageInteractionListeners.toList().forEach { it.onDragCancel(messageView) }
            collapse()
        }
    }
}
