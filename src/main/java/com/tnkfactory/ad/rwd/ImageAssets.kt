/*
 * Supplies the popup's plain images and its close button. getImage fills a 48×48 bitmap with the
 * colour mapped to its index once and caches it; the close button is a drawable that paints itself
 * to whatever bounds it is given.
 */
package com.tnkfactory.ad.rwd

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/**
 * 팝업 창의 그림. 7: 타이틀 바, 8: 본문, 9: 하단 바 (단색 바탕).
 */
object ImageAssets {
    private val colors = mapOf(7 to Color.WHITE, 8 to Color.WHITE, 9 to Color.rgb(0xF2, 0xF2, 0xF2))
    private val images = HashMap<Int, Bitmap>()

    fun getImage(index: Int): Bitmap? {
        // An index outside the colour map (anything but 7, 8 or 9) yields null and caches nothing.
        val color = colors[index] ?: return null
        // getOrPut builds each bitmap on first request only, so later calls return the same Bitmap
        // object.
        return images.getOrPut(index) {
            Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        }
    }

    /** 닫기 버튼: 회색 원 위의 흰 X */
    fun getCloseButtonDrawable(context: Context): Drawable = CloseDrawable()

    private class CloseDrawable : Drawable() {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

        override fun draw(canvas: Canvas) {
            val b = bounds
            // The radius fits the shorter side. Bounds of 60×40 give r = 20, a stroke of 5 and X
            // arms reaching 10 px from the centre.
            val r = b.width().coerceAtMost(b.height()) / 2f
            paint.style = Paint.Style.FILL
            paint.color = Color.DKGRAY
            canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), r, paint)
            paint.color = Color.WHITE
            paint.strokeWidth = r / 4
            val d = r / 2
            canvas.drawLine(b.exactCenterX() - d, b.exactCenterY() - d, b.exactCenterX() + d, b.exactCenterY() + d, paint)
            canvas.drawLine(b.exactCenterX() - d, b.exactCenterY() + d, b.exactCenterX() + d, b.exactCenterY() - d, paint)
        }

        override fun setAlpha(alpha: Int) {
            paint.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            paint.colorFilter = colorFilter
        }

        @Deprecated("Deprecated in Java")
        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
    }
}
