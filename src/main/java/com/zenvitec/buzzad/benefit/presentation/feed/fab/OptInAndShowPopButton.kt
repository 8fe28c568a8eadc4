/*
 * Extended floating button styled from a theme, first the global theme at construction and then
 * any theme passed to setBuzzAdTheme. onScroll switches between the extended and shrunk forms by
 * vertical offset.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.fab

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import com.zenvitec.buzzad.benefit.presentation.BuzzAdTheme
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.theme.ZenvitecTheme
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import kotlin.jvm.JvmOverloads

/**
 * The context is wrapped in a MaterialComponents theme so the Material widget can be built even
 * when the host theme is not a Material one.
 */
internal class OptInAndShowPopButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.extendedFloatingActionButtonStyle,
) : ExtendedFloatingActionButton(
    ContextThemeWrapper(context, R.style.Theme_MaterialComponents),
    attrs,
    defStyleAttr,
) {
    private var buzzAdTheme: ZenvitecTheme<*> = BuzzAdTheme.globalTheme

    init {
        applyTheme()
    }

    private fun applyTheme() {
        backgroundTintList = ColorStateList.valueOf(buzzAdTheme.colorPrimary(context))
        icon = ContextCompat.getDrawable(context, buzzAdTheme.rewardIcon)
        invalidate()
    }

    /**
     * Offsets below 10 extend and 10 or more shrink, so 9 extends and 10 shrinks. The isExtended
     * checks skip the call when the button is already in that state.
     */
    fun onScroll(calculatedVerticalScrollOffset: Int) {
        when {
            calculatedVerticalScrollOffset < 10 -> {
                if (!isExtended) {
                    extend()
                }
            }
            calculatedVerticalScrollOffset >= 10 -> {
                if (isExtended) {
                    shrink()
                }
            }
        }
    }

    fun setBuzzAdTheme(zenvitecTheme: ZenvitecTheme<*>) {
        buzzAdTheme = zenvitecTheme
        applyTheme()
    }

    companion object
}
