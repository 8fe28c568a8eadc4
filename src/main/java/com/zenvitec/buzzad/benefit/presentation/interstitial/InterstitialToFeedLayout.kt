/*
 * A themed link row: it inflates an icon and a title into itself and tints both with the theme's
 * primary color. It starts with the global theme at construction and re-tints when setBuzzAdTheme
 * supplies an interstitial theme.
 */
package com.zenvitec.buzzad.benefit.presentation.interstitial

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.graphics.drawable.DrawableCompat

import com.zenvitec.buzzad.benefit.presentation.BuzzAdTheme
import com.zenvitec.buzzad.benefit.presentation.theme.ZenvitecTheme

class InterstitialToFeedLayout(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
) : LinearLayout(context, attrs, defStyleAttr) {

    @JvmOverloads
    constructor (context: Context, attrs: AttributeSet? = null) : this(context, attrs, 0)

    private val inflatedView = inflate(context, R.layout.bz_view_interstitial_ad_link, this)
    private val navigationIcon: ImageView = inflatedView.findViewById(R.id.navigationIcon)

    private val navigationTitleText: TextView = inflatedView.findViewById(R.id.navigationTitleText)

    private var theme: ZenvitecTheme<*> = BuzzAdTheme.globalTheme

    /**
     * Kotlin runs property initializers and init blocks in source order. This block must stay
     * below the view and theme properties, or applyTheme would read them before they are set.
     */
    init {
        applyTheme()
    }

    private fun applyTheme() {
        val colorPrimary = theme.colorPrimary(context)
        // mutate gives this icon its own drawable state, so the tint does not reach other users of
        // the same resource. SRC_ATOP paints the color only over the icon's existing pixels.
        val drawable = DrawableCompat.wrap(navigationIcon.drawable).mutate()
        DrawableCompat.setTintMode(drawable, PorterDuff.Mode.SRC_ATOP)
        DrawableCompat.setTint(drawable, colorPrimary)

        navigationTitleText.setTextColor(colorPrimary)
    }

    /**
     * Takes only an interstitial theme, though the field accepts any theme. Only its primary color
     * is read by applyTheme.
     */
    fun setBuzzAdTheme(buzzAdTheme: BuzzAdInterstitialTheme) {
        this.theme = buzzAdTheme
        applyTheme()
    }

}
