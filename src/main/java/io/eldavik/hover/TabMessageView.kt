/*
 * Shows a message preview beside the docked icon: it starts hidden, fades and slides in, fades
 * out, and reports taps and drags to messageViewDragListener. Once a move passes the system touch
 * slop, the drag stays active until the finger is lifted or the gesture is cancelled. A short move
 * back toward the press point does not end it. Drag positions are the view's top-left corner on
 * screen minus the status bar height, worked out from the press offset saved on ACTION_DOWN.
 * moveCenterTo leaves the positioning itself to an OnPositionChangedListener.
 */
package io.eldavik.hover

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Point
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.Animation
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation

import androidx.annotation.VisibleForTesting
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator

import kotlin.math.pow
import kotlin.math.sqrt

@SuppressLint("ViewConstructor")
internal class TabMessageView(context: Context, private val statusBarHeight: Int) : TabFrameLayout(context) {

    /**
     * Stays true from the first move beyond the slop until release or cancel, so small movements
     * back toward the press point do not stop the drag.
     */
    @VisibleForTesting
    var isPreviewDragging: Boolean = false
    var messageViewDragListener: HoverView.OnTabMessageViewInteractionListener? = null
    private var onPositionChangedListener: OnPositionChangedListener? = null
    private val hoverMessageDefaultSize: Int
    /**
     * Press point in screen coordinates, used for the slop test and for the drag start position.
     */
    private var previewClickRawPosition = INITIAL_POSITION
    /**
     * Press point inside this view. It turns raw coordinates into the view's top-left corner.
     */
    private var previewClickPosition = INITIAL_POSITION

    init {
        hoverMessageDefaultSize = resources.getDimensionPixelSize(R.dimen.hover_message_default_size)
        val defaultMargin = resources.getDimensionPixelSize(R.dimen.hover_tab_margin)
        val paddingHorizontal = resources.getDimensionPixelSize(R.dimen.hover_message_side_padding)
        // Starts hidden. appear() only animates while the view is not visible.
        visibility = View.GONE
        clipToPadding = false
        clipChildren = false
        setPadding(paddingHorizontal, defaultMargin, paddingHorizontal, defaultMargin)
        setTouchListener()
    }

    val safeWidth: Int
        get() = if (width == 0) hoverMessageDefaultSize else width

    val messageView: View?
        get() = getChildAt(0)

    @VisibleForTesting
    fun isTouchWithinSlopOfOriginalTouch(dx: Float, dy: Float): Boolean {
        return sqrt(dx.toDouble().pow(2.0) + dy.toDouble().pow(2.0)) < ViewConfiguration.get(context).scaledTouchSlop
    }

    fun appear(dock: SideDock, onAppeared: Runnable?) {
        // When the view is already visible, nothing happens and onAppeared is never called.
        if (visibility != View.VISIBLE) {
            // Passing true makes both child animations share the set's interpolator and duration.
            val animatorSet = AnimationSet(true)
            val alphaAnimation = AlphaAnimation(0f, 1f)
            // Slides in from the docked side.
            val from = (resources.getDimensionPixelSize(R.dimen.hover_message_animate_translation_x) * if (dock.sidePosition().side == SideDock.SidePosition.LEFT) -1 else 1).toFloat()
            val fromY = resources.getDimensionPixelSize(R.dimen.hover_message_animate_translation_y).toFloat()
            val translateAnimation = TranslateAnimation(from, 0f, fromY, 0f)
            animatorSet.duration = 300
            animatorSet.interpolator = LinearOutSlowInInterpolator()
            animatorSet.addAnimation(alphaAnimation)
            animatorSet.addAnimation(translateAnimation)
            animatorSet.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {

                }

                override fun onAnimationEnd(animation: Animation) {
                    if (onAppeared != null) {
                        onAppeared.run()
                    }
                }

                override fun onAnimationRepeat(animation: Animation) {

                }
            })
            startAnimation(animatorSet)
            visibility = View.VISIBLE
        }
    }

    /**
     * Generates a Java overload that takes only withAnimation and uses a start alpha of 1.
     */
    @JvmOverloads
    fun disappear(withAnimation: Boolean, startAlpha: Float = 1f) {
        if (withAnimation && visibility == View.VISIBLE) {
            val animatorSet = AnimationSet(true)
            // startAlpha lets a view that is already partly transparent fade from its current
            // opacity rather than jumping back to opaque.
            val alphaAnimation = AlphaAnimation(startAlpha, 0f)
            alphaAnimation.duration = 300
            animatorSet.addAnimation(alphaAnimation)
            startAnimation(animatorSet)
        }
        // GONE is set at once, whether or not the fade was started.
        visibility = View.GONE
    }

    fun moveCenterTo(floatPosition: Point) {
        onPositionChangedListener?.onChanged(floatPosition.x, floatPosition.y)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setTouchListener() {
        setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> handleTouchActionDown(event)
                MotionEvent.ACTION_MOVE -> handleTouchActionMove(event)
                MotionEvent.ACTION_UP -> handleTouchActionUp(event)
                MotionEvent.ACTION_CANCEL -> handleTouchActionCancel()
            }
            true
        }
    }

    @VisibleForTesting
    fun handleTouchActionDown(event: MotionEvent) {
        isPreviewDragging = false
        previewClickRawPosition = Point(event.rawX.toInt(), event.rawY.toInt())
        previewClickPosition = Point(event.x.toInt(), event.y.toInt())
        messageViewDragListener?.onTouchDown(this)
    }

    @VisibleForTesting
    fun handleTouchActionMove(event: MotionEvent) {
        val touchMoveX = (event.rawX.toInt() - previewClickRawPosition.x).toFloat()
        val touchMoveY = (event.rawY.toInt() - previewClickRawPosition.y).toFloat()
        // The slop test runs only until dragging begins, after which every move is passed on as a
        // drag.
        if (isPreviewDragging || !isTouchWithinSlopOfOriginalTouch(touchMoveX, touchMoveY)) {
            if (!isPreviewDragging) {
                // Gives the view's top-left corner at the moment of the press. onDragStart
                // therefore reports where the drag began, and the same event then also sends
                // onDragTo.
                val x = (previewClickRawPosition.x - previewClickPosition.x).toFloat()
                val y = (previewClickRawPosition.y - previewClickPosition.y - statusBarHeight).toFloat()
                messageViewDragListener?.onDragStart(this, x, y)
                isPreviewDragging = true
            }
            val x = (event.rawX.toInt() - previewClickPosition.x).toFloat()
            val y = (event.rawY.toInt() - previewClickPosition.y - statusBarHeight).toFloat()
            messageViewDragListener?.onDragTo(this, x, y)
        }
    }

    @VisibleForTesting
    fun handleTouchActionUp(event: MotionEvent) {
        // Sent first on every release, before the tap or release-position callback.
        messageViewDragListener?.onTouchUp(this)
        if (!isPreviewDragging) {
            messageViewDragListener?.onTap(this)
            // A tap both notifies the listener and fades this preview out.
            disappear(true)
        } else {
            val x = (event.rawX.toInt() - previewClickPosition.x).toFloat()
            val y = (event.rawY.toInt() - previewClickPosition.y - statusBarHeight).toFloat()
            messageViewDragListener?.onReleasedAt(this, x, y)
        }
        isPreviewDragging = false
        previewClickPosition = INITIAL_POSITION
    }

    @VisibleForTesting
    fun handleTouchActionCancel() {
        previewClickPosition = INITIAL_POSITION
        // Only an active drag is reported as cancelled. A cancelled tap sends nothing.
        if (isPreviewDragging) {
            messageViewDragListener?.onDragCancel(this)
        }
        isPreviewDragging = false
    }

    fun setOnPositionChangedListener(onPositionChangedListener: OnPositionChangedListener) {
        this.onPositionChangedListener = onPositionChangedListener
    }

    internal interface OnPositionChangedListener {
        fun onChanged(pointX: Int, pointY: Int)
    }

    companion object {
        private const val TAG = "TabMessageView"
    }
}
