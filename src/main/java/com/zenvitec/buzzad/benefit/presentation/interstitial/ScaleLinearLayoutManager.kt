/*
 * A horizontal, non-reversed linear layout manager that shrinks and fades items according to how
 * much of each is visible. After every layout pass and every horizontal scroll it recomputes all
 * attached children. A child not on screen gets scale 0.9 and alpha 0.5, and the values rise
 * toward 1 as more of it shows.
 */
package com.zenvitec.buzzad.benefit.presentation.interstitial

import android.content.Context
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlin.math.min

class ScaleLinearLayoutManager(context: Context?) : LinearLayoutManager(context, HORIZONTAL, false) {

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        scaleChildren()
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        // The constructor sets HORIZONTAL, but the orientation can be changed later. In that case
        // this returns 0 and no horizontal scrolling or rescaling happens.
        if (orientation == HORIZONTAL) {
            val scrolled = super.scrollHorizontallyBy(dx, recycler, state)
            scaleChildren()

            return scrolled
        }

        return 0
    }

    private fun scaleChildren() {
        val childCount = this.childCount
        if (childCount > 0) {
            for (index in 0 until childCount) {
                val child = this.getChildAt(index) as View
                val visibleFraction = getVisibleFraction(child)
                // Worked example: a visible fraction of 0.4 gives scale 0.94 and alpha 0.7. A
                // fraction of 1 or more is capped at scale 1 and alpha 1.
                child.scaleX = min((0.9f + (visibleFraction / 10f)), 1f)
                child.scaleY = min(0.9f + (visibleFraction / 10f), 1f)
                child.alpha = min((0.5f + visibleFraction / 2) , 1f)
            }
        }
    }

    private fun getVisibleFraction(child: View?): Float {
        val rect = Rect()
        // A child with no on-screen part returns 0, which gives it scale 0.9 and alpha 0.5.
        if (!(child?.getGlobalVisibleRect(rect) == true)) {
            return 0f
        }
        val visibleArea: Float = rect.height() * rect.width().toFloat()
        // The total multiplies the child's width and height by the scale left from the previous
        // pass, before this pass sets the new scale.
        val totalArea: Float = (child?.height ?: 0) * (child?.scaleY ?: 0f) * (child?.width ?: 0) * (child?.scaleX ?:0f)
        return visibleArea / totalArea
    }
}
