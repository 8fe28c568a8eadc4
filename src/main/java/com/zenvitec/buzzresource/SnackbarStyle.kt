package com.zenvitec.buzzresource

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.widget.TextView
import com.google.android.material.snackbar.Snackbar

/** The SDK's snack bar look: a dark rounded bar with white text. */
fun Snackbar.materialStyle(context: Context) {
    view.background = GradientDrawable().apply {
        cornerRadius = 8 * context.resources.displayMetrics.density
        setColor(Color.parseColor("#323232"))
    }
    view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.setTextColor(Color.WHITE)
}
