/*
 * Draws one bar per value of the list given to setChartData, scaled so the largest value reaches
 * the top of the view; setColor and setChartData store their value and call invalidate so onDraw
 * repaints with it.
 */
package com.zenvitec.buzzad.benefit.pop.pedometer

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt

/**
 * A bar per day of the pedometer's step history, as high as the day's steps against the most
 * steps of the period.
 */
class StepHistoryBarChartView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.GRAY }
    private var chartData: List<Long> = emptyList()

    fun setColor(@ColorInt color: Int) {
        paint.color = color
        invalidate()
    }

    fun setChartData(steps: List<Long>) {
        chartData = steps
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Nothing is drawn for an empty list or when no value is above 0, which also keeps the
        // division below away from zero.
        val max = chartData.maxOrNull()?.takeIf { it > 0 } ?: return
        val slot = width.toFloat() / chartData.size
        chartData.forEachIndexed { index, steps ->
            val top = height * (1 - steps.toFloat() / max)
            // Each bar keeps 20% of its slot free on both sides; with width 700 and 7 values the
            // slot is 100, so bar 2 spans 220 to 280.
            canvas.drawRect(index * slot + slot * 0.2f, top, (index + 1) * slot - slot * 0.2f, height.toFloat(), paint)
        }
    }
}
