/*
 * Draws the pedometer pop icon by hand: a circular progress ring with the formatted step count,
 * or, when a reward is waiting, a full ring with a coin image. This class never adds the progress
 * view or the RewardIconView as children. Both serve as drawing helpers: onDraw paints the ring
 * onto this layout's canvas and draws the image's drawable directly. setPedometerPopIconParams
 * supplies the data and colors and triggers a redraw; until it is called, nothing of the icon is
 * drawn. A rewardable draw needs onLayout to have run first, since onLayout is where the coin
 * drawable is captured.
 */
package com.zenvitec.buzzad.benefit.pop.pedometer

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzad.benefit.pop.util.toFormattedNumberString
import com.zenvitec.buzzad.benefit.presentation.theme.RewardIconView
import com.zenvitec.buzzresource.BuzzCircleProgressView

class PedometerPopIconView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private val iconSize = context.resources.getDimensionPixelSize(R.dimen.bz_pop_icon_size)
    private val fontSize = context.resources.getDimensionPixelSize(R.dimen.bz_pop_icon_font_size)
    private val imageSize = context.resources.getDimensionPixelSize(R.dimen.bz_pop_icon_image_size)
    /**
     * Text is centered on the middle of the icon, because x and y are both half of iconSize.
     */
    private val textX = iconSize / 2
    private val textY = textX

    /**
     * This view serves only as a source for its drawable, which onLayout reads.
     */
    private val iconImageView = RewardIconView(context).apply {
        layoutParams = LayoutParams(imageSize, imageSize)
    }

    private lateinit var coinIconDrawable: Drawable
    private val progressView = BuzzCircleProgressView(context)
    private val textPaint = Paint().apply {
        typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        isAntiAlias = true
        textSize = fontSize.toFloat()
        textAlign = Paint.Align.CENTER
    }

    private var pedometerPopIconParams: PedometerPopIconParams? = null

    /**
     * The ring is always filled to maxProgress here, whatever the step progress is.
     */
    private fun drawRewardable(canvas: Canvas, pedometerPopIconParams: PedometerPopIconParams) {
        progressView.setProgressSettings(0, pedometerPopIconParams.maxProgress)
        progressView.setProgress(pedometerPopIconParams.maxProgress)
        progressView.draw(canvas)

        coinIconDrawable.setBounds(0, 0, imageSize, imageSize)
        // Centers the coin inside the ring: with iconSize 48 and imageSize 32, the translation is
        // 8 on each axis.
        val translation = (iconSize - imageSize) / 2f

        // save and restore wrap the translation, so later drawing, including super.onDraw, uses
        // the original origin.
        canvas.save()
        canvas.translate(translation, translation)
        coinIconDrawable.draw(canvas)
        canvas.translate(-translation, -translation)
        canvas.restore()
    }

    private fun drawProgress(canvas: Canvas, pedometerPopIconParams: PedometerPopIconParams) {
        progressView.setProgressSettings(0, pedometerPopIconParams.maxProgress)
        progressView.setProgress(pedometerPopIconParams.progress)
        progressView.draw(canvas)

        // The baseline is shifted so that the text's vertical middle sits at textY. Ascent is
        // negative, so with ascent -30 and descent 8 the baseline lands at textY + 11.
        canvas.drawText(
            pedometerPopIconParams.step.toFormattedNumberString(),
            textX.toFloat(),
            textY - (textPaint.descent() + textPaint.ascent()) / 2,
            textPaint
        )
    }

    override fun onDraw(canvas: Canvas?) {
        // Without params, none of the icon's own content is drawn.
        pedometerPopIconParams?.run {
            if (canvas != null) {
                if (isRewardable) {
                    drawRewardable(canvas, this)
                } else {
                    drawProgress(canvas, this)
                }
            }
        }
        // Called after the custom drawing, so anything the parent draws lands on top.
        super.onDraw(canvas)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)

        // The progress view is never attached, so this gives it fixed bounds of one iconSize
        // square for its draw calls.
        progressView.layout(0, 0, iconSize, iconSize)
        // Takes whatever drawable the image view holds at layout time. An icon set later by
        // applyConfig is picked up only at the next layout.
        coinIconDrawable = iconImageView.drawable
    }

    fun setPedometerPopIconParams(pedometerPopIconParams: PedometerPopIconParams) {
        this.pedometerPopIconParams = pedometerPopIconParams

        // Colors and icon are applied before invalidate, so the redraw uses them.
        applyConfig(pedometerPopIconParams.pedometerConfig)
        invalidate()
    }

    private fun applyConfig(pedometerConfig: PedometerConfig) {

        // A null popIconRewardIconResId leaves the image view's current image in place.
        pedometerConfig.popIconRewardIconResId?.let {
            iconImageView.setImageResource(it)
        }

        with(progressView) {
            setProgressBackgroundColor(pedometerConfig.popIconBackgroundColor)
            setProgressColor(
                pedometerConfig.popIconProgressColor,
                pedometerConfig.popIconProgressGuideColor
            )
        }

        with(textPaint) {
            color = pedometerConfig.popIconTextColor
        }
    }
}
