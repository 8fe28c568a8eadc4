/*
 * A Material Chip built on a context layered with the library theme, so chipStyle and the chip's
 * attributes resolve from that theme.
 */
package com.zenvitec.buzzresource

import android.content.Context
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import com.google.android.material.chip.Chip

class ZenvitecChip @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.chipStyle
) : Chip(ContextThemeWrapper(context, R.style.Theme_Zenvitec_BuzzResource), attrs, defStyleAttr)
