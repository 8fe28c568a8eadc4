/*
 * Shows a floating icon that scales itself in and out, and turns raw touch events into tap, drag
 * and drop callbacks on an OnIconViewListener. A press records where the finger landed, both
 * inside the view and on screen. Each move compares the on-screen distance from that press with
 * the system touch slop to tell a tap from a drag. Release reports the position and clears the
 * touch state. handleDrop then picks the final outcome from isIconClick, which is only still
 * meaningful while onActionUp is running. The two AnimatorSet fields hold the running show and
 * hide animations so that a new call can cancel them.
 */
package io.eldavik.hover

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.os.Build
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.OvershootInterpolator

import androidx.annotation.VisibleForTesting

import kotlin.math.pow
import kotlin.math.sqrt

@SuppressLint("ViewConstructor")
internal class TabIconView(context: Context, private val statusBarHeight: Int) : TabFrameLayout(context) {

    /**
     * Starts true on every press and is cleared on each move beyond the slop. Moving back inside
     * the slop sets it true again.
     */
    @VisibleForTesting
    var isIconClick: Boolean = false

    /**
     * Becomes true on the first move beyond the slop and stays true until the finger is lifted or
     * the gesture is cancelled.
     */
    @VisibleForTesting
    var isDragging: Boolean = false
    private var onIconViewListener: OnIconViewListener? = null
    /**
     * Press point in screen coordinates. The slop test measures against it.
     */
    private var iconClickRawPosition = INITIAL_POSITION
    /**
     * Press point inside this view. Subtracting it from a raw coordinate gives the view's top-left
     * corner on screen.
     */
    private var iconClickPosition = INITIAL_POSITION
    private var mAnimatorSetAppear: AnimatorSet? = null
    private var mAnimatorSetDisappear: AnimatorSet? = null

    init {
        val defaultPadding = resources.getDimensionPixelSize(R.dimen.hover_tab_margin)
        // With clipping turned off here, children can draw past the padded area and past their own
        // bounds.
        clipToPadding = false
        clipChildren = false
        setPadding(defaultPadding, defaultPadding, defaultPadding, defaultPadding)
        setTouchListener()
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        onIconViewListener?.onConfigurationChanged()
    }

    fun appear(onAppeared: Runnable?) {
        // Animator.cancel() also fires onAnimationEnd, so a cancelled appear still runs its own
        // onAppeared callback.
        cancelAnimatorSetAppearIfNeeded()
        mAnimatorSetAppear = AnimatorSet()
        visibility = View.VISIBLE
        // On API 23 the icon is shown without the scale animation.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            if (onAppeared != null) {
                onAppeared.run()
            }
        } else {
            // Scales from 0 to full size. The OvershootInterpolator briefly pushes the scale past
            // 1 before it settles.
            val scaleX = ObjectAnimator.ofFloat(this, View.SCALE_X, 0f, 1f)
            val scaleY = ObjectAnimator.ofFloat(this, View.SCALE_Y, 0f, 1f)
            mAnimatorSetAppear?.apply {
                playTogether(scaleX, scaleY)
                duration = APPEARING_ANIMATION_DURATION.toLong()
                interpolator = OvershootInterpolator()
                start()
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {

                    }

                    override fun onAnimationEnd(animation: Animator) {
                        if (onAppeared != null) {
                            onAppeared.run()
                        }
                    }

                    override fun onAnimationCancel(animation: Animator) {

                    }

                    override fun onAnimationRepeat(animation: Animator) {

                    }
                })
            }
        }
    }

    fun appearImmediate() {
        // The cancel has to come before visibility is set, because cancelling fires onAnimationEnd
        // in disappear(), which sets the view to GONE.
        cancelAnimatorSetDisappearIfNeeded()
        visibility = View.VISIBLE
        scaleX = 1f
        scaleY = 1f
    }

    fun disappear(onDisappeared: Runnable?) {
        cancelAnimatorSetDisappearIfNeeded()
        mAnimatorSetDisappear = AnimatorSet()
        // Only end values are given, so the scale runs from the current scale to 0. A half-shown
        // icon shrinks from where it is.
        val scaleX = ObjectAnimator.ofFloat(this, "scaleX", 0f)
        val scaleY = ObjectAnimator.ofFloat(this, "scaleY", 0f)
        mAnimatorSetDisappear?.apply {
            duration = APPEARING_ANIMATION_DURATION.toLong()
            playTogether(scaleX, scaleY)
            start()
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    // This also runs when the set is cancelled, because Animator.cancel() calls
                    // onAnimationEnd.
                    visibility = View.GONE
                    if (onDisappeared != null) {
                        onDisappeared.run()
                    }
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationRepeat(animation: Animator) {

                }
            })
        }
    }

    fun disappearImmediate() {
        cancelAnimatorSetAppearIfNeeded()
        visibility = View.GONE
    }

    private fun cancelAnimatorSetAppearIfNeeded() {
        // The set is cancelled and the field cleared only while it is running. A finished set
        // stays referenced until the next call replaces it.
        if (mAnimatorSetAppear != null && mAnimatorSetAppear?.isRunning!!) {
            mAnimatorSetAppear?.cancel()
            mAnimatorSetAppear = null
        }
    }

    private fun cancelAnimatorSetDisappearIfNeeded() {
        if (mAnimatorSetDisappear != null && mAnimatorSetDisappear?.isRunning!!) {
            mAnimatorSetDisappear?.cancel()
            mAnimatorSetDisappear = null
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setTouchListener() {
        // Returns true for every event so this view keeps the whole gesture. ACTION_CANCEL is
        // handled exactly like a release.
        setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> handleTouchActionDown(event)
                MotionEvent.ACTION_MOVE -> handleTouchActionMove(event)
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> handleTouchActionUp(event)
            }
            true
        }
    }

    @VisibleForTesting
    fun handleTouchActionDown(event: MotionEvent) {
        onIconViewListener?.onActionDown()
        isIconClick = true
        isDragging = false
        iconClickPosition = Point(event.x.toInt(), event.y.toInt())
        iconClickRawPosition = Point(event.rawX.toInt(), event.rawY.toInt())
    }


    @VisibleForTesting
    fun handleTouchActionMove(event: MotionEvent) {
        // Example: the finger moves 3 px across and 4 px down from the press. That is 5 px, so
        // with a scaled slop of 8 it still counts as a click.
        if (isTouchWithinSlopOfOriginalTouch((event.rawX.toInt() - iconClickRawPosition.x).toFloat(), (event.rawY.toInt() - iconClickRawPosition.y).toFloat())) {
            isIconClick = true
        } else {
            isIconClick = false
            // The first move beyond the slop only sends onDragStarted. Only later moves send
            // onDrag.
            if (!isDragging) {
                onIconViewListener?.onDragStarted()
                isDragging = true
            } else {
                // Example: rawX 500 with a press at x 40 gives 460. rawY 800 with a press at y 30
                // and a 24 px status bar gives 746.
                onIconViewListener?.onDrag(event.rawX.toInt() - iconClickPosition.x, event.rawY.toInt() - iconClickPosition.y - statusBarHeight)
            }
        }
    }

    @VisibleForTesting
    fun handleTouchActionUp(event: MotionEvent) {
        // The listener sees isIconClick before it is cleared below. A handleDrop call made from
        // inside onActionUp can therefore still report a tap.
        onIconViewListener?.onActionUp(event.rawX.toInt() - iconClickPosition.x, event.rawY.toInt() - iconClickPosition.y - statusBarHeight)
        isIconClick = false
        isDragging = false
        iconClickPosition = INITIAL_POSITION
    }


    @VisibleForTesting
    fun isTouchWithinSlopOfOriginalTouch(dx: Float, dy: Float): Boolean {
        // Uses Euclidean distance, so the slop is a circle around the press point, not a square.
        return sqrt(dx.toDouble().pow(2.0) + dy.toDouble().pow(2.0)) < ViewConfiguration.get(context).scaledTouchSlop
    }

    fun handleDrop(droppedOnExit: Boolean, x: Int, y: Int) {
        // The checks run in priority order: a drop on the exit area wins over a tap, and a tap
        // wins over a plain drop.
        if (droppedOnExit) {
            onIconViewListener?.onDropOnExit()
        } else if (isIconClick) {
            onIconViewListener?.onTap()
        } else {
            onIconViewListener?.onDrop(x, y)
        }
    }

    fun setOnIconViewListener(onIconViewListener: OnIconViewListener) {
        this.onIconViewListener = onIconViewListener
    }

    companion object {
        /**
         * Duration in milliseconds, shared by the scale-in and scale-out animations.
         */
        private const val APPEARING_ANIMATION_DURATION = 300
    }

    /**
     * The icon view has 3 primary outcomes from user interaction:
     *  1. User clicks the icon. This outcome is reported by [OnIconViewListener.onTap].
     *  1. User drags the icon and drops it within the touchable area of the Hover menu. This outcome is
     * reported by [OnIconViewListener.onDrop].
     *  1. User drags the icon and drops it outside the touchable area of the Hover menu. This outcome is
     * reported by [OnIconViewListener.onDropOnExit].
     *
     */
    internal interface OnIconViewListener {

        fun onActionDown()

        fun onDragStarted()

        /**
         * Coordinates are the icon's top-left corner on screen, shifted up by the status bar
         * height.
         */
        fun onDrag(tabRawX: Int, tabRawY: Int)

        fun onDrop(lastX: Int, lastY: Int)

        fun onDropOnExit()

        fun onTap()

        /**
         * Uses the same coordinate rule as onDrag, and is also sent when the gesture is cancelled.
         */
        fun onActionUp(xRaw: Int, yRaw: Int)

        fun onConfigurationChanged()
    }
}
