/*
 * Draws a ring whose arc shows where progress lies between minProgress and maxProgress, over a
 * full guide ring and a background disc. The constructor loads the range, progress, colors and
 * stroke width from XML into three paints. onLayout sizes the ovals from the view's smaller side,
 * and onDraw turns progress into a sweep angle. Each setter updates its state and calls
 * invalidate, so the change appears on the next draw.
 */
package com.zenvitec.buzzresource

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat

/**
 * This view is used for ranged progress value.
 * progress are determined between minProgress and maxProgress.
 * Colors for progress, progress guides (background of progresss) are modifiable.
 *
 * example of xml.
 * <com.zenvitec.buzzresource.BuzzCircleProgressView
 *     android:layout_width="100dp"
 *     android:layout_height="100dp"
 *     app:bz_cpv_color_progress="@color/bz_gray_1"
 *     app:bz_cpv_color_progress_guide="@color/bz_gray_2"
 *     app:bz_cpv_max_progress="10"
 *     app:bz_cpv_min_progress="0" />
 */
@SuppressLint("ClassNamePrefixIssue")
class BuzzCircleProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    private val RESOURCE_NOT_SET = -1
    private val DEFAULT_MIN_PROGRESS = 0
    private val DEFAULT_MAX_PROGRESS = 100

    private val paintProgress = Paint(Paint.ANTI_ALIAS_FLAG)
    private val paintProgressGuide = Paint(Paint.ANTI_ALIAS_FLAG)
    private val paintProgressBackground = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Fixed after construction, and shared by both stroked paints and the inset of ovalProgress.
     */
    private val strokeWidth: Float

    @ColorInt
    private var colorProgress = ContextCompat.getColor(context, R.color.bz_circle_progress_view_progress)

    @ColorInt
    private var colorProgressGuide = ContextCompat.getColor(context, R.color.bz_circle_progress_view_guide)

    @ColorInt
    private var colorProgressBackground = ContextCompat.getColor(context, android.R.color.transparent)

    private var minProgress: Int
    private var maxProgress: Int
    private var progress: Int
    /**
     * Recomputed from progress on each onDraw.
     */
    private var sweepAngle: Float = 0f

    /**
     * Inset to make room for the stroke, while ovalProgressBackground fills the whole square; both
     * stay empty until the first onLayout.
     */
    private val ovalProgress = RectF()
    private val ovalProgressBackground = RectF()

    init {
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.BuzzCircleProgressView, 0, 0)

        minProgress = typedArray.getInteger(R.styleable.BuzzCircleProgressView_bz_cpv_min_progress, DEFAULT_MIN_PROGRESS)
        maxProgress = typedArray.getInteger(R.styleable.BuzzCircleProgressView_bz_cpv_max_progress, DEFAULT_MAX_PROGRESS)
        progress = typedArray.getInteger(R.styleable.BuzzCircleProgressView_bz_cpv_progress, 0)
        // Each color falls back to the resource value its property already holds.
        colorProgress = typedArray.getColor(R.styleable.BuzzCircleProgressView_bz_cpv_color_progress, colorProgress)
        colorProgressGuide = typedArray.getColor(R.styleable.BuzzCircleProgressView_bz_cpv_color_progress_guide, colorProgressGuide)
        colorProgressBackground = typedArray.getColor(R.styleable.BuzzCircleProgressView_bz_cpv_color_background, colorProgressBackground)
        strokeWidth = typedArray.getDimension(
                R.styleable.BuzzCircleProgressView_bz_cpv_stroke_width,
                typedArray.resources.getDimensionPixelSize(R.dimen.bz_circle_progress_view_stroke_border).toFloat())
        // The TypedArray must be recycled after the last read and not used afterwards.
        typedArray.recycle()

        paintProgress.color = colorProgress
        paintProgress.strokeWidth = strokeWidth
        paintProgress.style = Paint.Style.STROKE

        paintProgressGuide.color = colorProgressGuide
        paintProgressGuide.strokeWidth = strokeWidth
        paintProgressGuide.style = Paint.Style.STROKE

        paintProgressBackground.color = colorProgressBackground

        // Clamps the XML progress the same way later calls do, so minProgress and maxProgress must
        // be read first.
        setProgress(progress)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        val size = Math.min(width, height)
        // Strokes straddle the oval's edge, so a half-width inset keeps the ring inside the view:
        // size 100 with stroke 8 gives an oval from 4 to 96.
        ovalProgress.set(0 + strokeWidth / 2, 0 + strokeWidth / 2, size - strokeWidth / 2, size - strokeWidth / 2)
        ovalProgressBackground.set(0f, 0f, size.toFloat(), size.toFloat())
    }

    override fun onDraw(canvas: Canvas?) {
        canvas?.let {
            // Float division: with min 0, max 10 and progress 5, the sweep is 5/10*360 = 180
            // degrees; progress below minProgress gives 0.
            sweepAngle = (progress - minProgress).coerceAtLeast(0).toFloat() / (maxProgress - minProgress) * 360
            // useCenter true with the default fill style paints a solid disc, which is transparent
            // by default.
            canvas.drawArc(ovalProgressBackground, 0f, 360f, true, paintProgressBackground)
            canvas.drawArc(ovalProgress, 0f, 360f, false, paintProgressGuide)
            // -90 starts the arc at the top and a positive sweep runs clockwise; it is drawn last
            // so it covers the guide.
            canvas.drawArc(ovalProgress, -90f, sweepAngle, false, paintProgress)
        }

        super.onDraw(canvas)
    }

    /**
     * This method is used for setting progress and progress guide color.
     */
    @JvmOverloads
    fun setProgressColor(@ColorInt colorProgress: Int, @ColorInt colorProgressGuide: Int? = null) {
        this.colorProgress = colorProgress
        paintProgress.color = colorProgress

        // A null guide color keeps the current one.
        colorProgressGuide?.let {
            this.colorProgressGuide = colorProgressGuide
            paintProgressGuide.color = colorProgressGuide
        }
        invalidate()
    }

    /**
     * This method is used for setting min and max progress.
     */
    fun setProgressSettings(minProgress: Int, maxProgress: Int) {
        // Stored progress is kept as it is; the next onDraw maps it into the new range.
        this.minProgress = minProgress
        this.maxProgress = maxProgress
        invalidate()
    }

    /**
     * This method is used for changing this view's progress.
     *
     * @param progress if progress value is not greater than minProgress, progress becomes 0;
     * if it is not less than maxProgress, progress becomes maxProgress.
     */
    fun setProgress(progress: Int) {
        // With min 0 and max 10, -3 stores 0, 15 stores 10 and 7 stores 7; values at or below
        // minProgress store 0, not minProgress.
        if (progress <= minProgress) {
            this.progress = 0
        } else if (progress >= maxProgress) {
            this.progress = maxProgress
        } else {
            this.progress = progress
        }

        invalidate()
    }

    /**
     * Recolors the disc drawn behind the rings.
     */
    fun setProgressBackgroundColor(@ColorInt colorProgressBackground: Int) {
        this.colorProgressBackground = colorProgressBackground
        paintProgressBackground.color = colorProgressBackground
        invalidate()
    }
}
