/*
 * Draws a square progress ring. It shows a white shadowed ring and disk, then a faint track, then
 * an arc whose sweep is progress as a share of max. onMeasure sets the oval bounds and stroke
 * widths that onDraw relies on, so drawing needs a measure pass first. An outside animator can be
 * attached and read through animatedProgress.
 */
package kr.alreto.offerwall.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.View
import kotlin.math.min

class CircularProgressView : View {

    var animator: Animator? = null

    /** The value the running animation is at, else the progress. */
    val animatedProgress: Float
        get() = (animator as? ValueAnimator)?.animatedValue as? Float ?: progress

    /**
     * Listeners are removed before cancel so they get no cancel or end callbacks. Clearing the
     * field makes isAnimating false, even after an animation that ended on its own.
     */
    fun stopAnimation() {
        animator?.removeAllListeners()
        animator?.cancel()
        animator = null
    }

    fun isAnimating() = animator != null

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Each set posts a redraw, so this can be set from any thread.
     */
    var progress: Float = 0f
        set(value) {
            field = value
            postInvalidate()
        }

    var max: Float = 30f
        set(value) {
            field = value
            postInvalidate()
        }

    private val bounds = RectF()

    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        isAntiAlias = true
    }

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.FILL
        strokeCap = Paint.Cap.ROUND
        isAntiAlias = true
    }

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        alpha = 10
        shader = SweepGradient(0f, 0f, Color.BLACK, Color.BLACK)
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        isAntiAlias = true
    }

    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        shader = SweepGradient(
            0f,
            0f,
            Color.parseColor("#ffb902"),
            Color.parseColor("#ffb902")
        )
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        isAntiAlias = true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = getDefaultSize(
            suggestedMinimumWidth,
            widthMeasureSpec
        )

        val height = getDefaultSize(
            suggestedMinimumHeight,
            heightMeasureSpec
        )

        val min = min(width, height)
        setMeasuredDimension(min, min)

        val density = context.resources.displayMetrics.density
        val strokeWidth = 12 * density
        val shadowRadius = 8 * density
        val shadowHeight = 1.0f * density

        val halfWidth = strokeWidth / 2

        // The oval is inset by half the stroke plus the shadow so the ring is not clipped. For
        // example, at density 2 on a 200px view the stroke is 24, the inset is 14 and the oval
        // spans 14 to 186.
        val left = halfWidth + shadowHeight
        val right = min - halfWidth - shadowHeight

        bounds.set(
            left,
            left,
            right,
            right
        )

        strokePaint.strokeWidth = strokeWidth
        strokePaint.setShadowLayer(shadowHeight, 0f, 0f, Color.parseColor("#14000000"))
        // Track and progress arcs are 4dp wide and centred on the 12dp white ring, leaving 4dp of
        // white on each side.
        trackPaint.strokeWidth = strokeWidth - shadowRadius
        progressPaint.strokeWidth = strokeWidth - shadowRadius
    }

    override fun onDraw(canvas: Canvas?) {
        // Later draws cover earlier ones: white ring, white disk, track, then progress on top.
        canvas?.drawArc(bounds, 0f, 359f, false, strokePaint)
        canvas?.drawArc(bounds, 0f, 359f, false, fillPaint)

        canvas?.drawArc(bounds, 0f, 359f, false, trackPaint)

        canvas?.let {
            // Subtracting 0.01 stops progress equal to max from wrapping to an empty arc. With max
            // 30, a value of 30 becomes 29.99, a sweep of about 359.9°, while 45 wraps to 14.99,
            // about 180°. The arc starts at 269°, near the top, since angles run clockwise from
            // three o'clock.
            val progress = (progress - 0.01f) % max
            it.drawArc(bounds, 269f, 360f * (progress / max), false, progressPaint)
        }
    }
}
