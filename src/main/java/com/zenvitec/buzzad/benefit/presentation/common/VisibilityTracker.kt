/*
 * Registers pre-draw and scroll listeners on the view's ViewTreeObserver only while the view is
 * attached. It re-registers on each attach, and on detach it drops them and reports the view not
 * visible. Each check works out the visible ratio, and update() notifies only when the boolean
 * flips, so repeated draws at the same visibility stay silent. destroy() is final: its flag stops
 * further checks.
 */
package com.zenvitec.buzzad.benefit.presentation.common

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Watches how much of a view is on screen and tells its listeners when the view becomes visible
 * (at least [minVisibleRatio] of its scaled area inside its window) and when it stops being so.
 * It checks before each draw and on scrolls while the view is attached.
 */
class VisibilityTracker @JvmOverloads constructor(
    private val view: View,
    private val minVisibleRatio: Float,
    private var scaleX: Float = 1.0f,
    private var scaleY: Float = 1.0f,
) {
    private val listeners = mutableListOf<(Boolean) -> Unit>()
    private val visibleRect = Rect()
    private var observer: ViewTreeObserver? = null
    private var destroyed = false

    var isVisible: Boolean = false
        private set

    private val preDrawListener = ViewTreeObserver.OnPreDrawListener {
        check()
        true
    }
    private val scrollListener = ViewTreeObserver.OnScrollChangedListener { check() }

    private val attachListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) = register()

        override fun onViewDetachedFromWindow(v: View) {
            unregister()
            update(false)
        }
    }

    init {
        view.addOnAttachStateChangeListener(attachListener)
        // The attach listener fires only on later attaches, so a view that is already attached
        // registers here.
        if (view.isAttachedToWindow) {
            register()
        }
    }

    fun addOnVisibilityChangeListener(listener: (Boolean) -> Unit) {
        listeners.add(listener)
    }

    fun updateScale(scaleX: Float, scaleY: Float) {
        this.scaleX = scaleX
        this.scaleY = scaleY
        check()
    }

    fun destroy() {
        destroyed = true
        unregister()
        view.removeOnAttachStateChangeListener(attachListener)
        listeners.clear()
    }

    private fun register() {
        // Unregistering first keeps a second attach from adding the same listeners twice.
        unregister()
        observer = view.viewTreeObserver.also {
            it.addOnPreDrawListener(preDrawListener)
            it.addOnScrollChangedListener(scrollListener)
        }
        check()
    }

    private fun unregister() {
        // An observer can die and be replaced; calling methods on a dead one throws, so only a
        // live one is cleared.
        observer?.takeIf { it.isAlive }?.let {
            it.removeOnPreDrawListener(preDrawListener)
            it.removeOnScrollChangedListener(scrollListener)
        }
        observer = null
    }

    private fun check() {
        if (!destroyed) {
            update(visibleRatio() >= minVisibleRatio)
        }
    }

    private fun visibleRatio(): Float {
        val area = view.width * scaleX * view.height * scaleY
        if (area <= 0f || !view.isShown || view.windowVisibility != View.VISIBLE ||
            !view.getGlobalVisibleRect(visibleRect)
        ) {
            // A zero-sized, hidden or off-window view counts as 0, which never passes a positive
            // minVisibleRatio.
            return 0f
        }
        // Example: a 100x200 view at scale 1 with a 100x100 rect on screen gives 10000 / 20000 =
        // 0.5, which passes a minVisibleRatio of 0.5.
        return visibleRect.width() * visibleRect.height() / area
    }

    private fun update(visible: Boolean) {
        if (visible != isVisible) {
            isVisible = visible
            // The list is copied first because a listener may change it while it runs;
            // ImpressionTracker destroys this tracker from its listener, and that clears the list.
            listeners.toList().forEach { it(visible) }
        }
    }
}
