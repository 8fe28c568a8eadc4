/*
 * Draws the sign-in preview into the shared preview layout, and only the remaining seconds change
 * on each countdown tick.
 */
package com.zenvitec.buzzad.benefit.pop.message

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import com.zenvitec.buzzad.benefit.pop.R

/**
 * The default preview for a user who has not signed in: asks them to sign in, with the countdown.
 */
open class DefaultPopAnonymousMessageView(context: Context) : PopAnonymousMessageView(context) {
    private val titleText: TextView
    private val descriptionText: TextView

    override val message: String
        get() = titleText.text.toString()

    init {
        LayoutInflater.from(context).inflate(R.layout.bz_view_custom_pedometer_preview_message, this)
        titleText = findViewById(R.id.textTitle)
        descriptionText = findViewById(R.id.textDescription)
        // Set once here because updateView never touches the title, and message reads it before
        // any tick.
        titleText.setText(R.string.bz_pop_anonymous_preview_message)
    }

    override fun updateView(remainSeconds: Int) {
        descriptionText.text = context.getString(R.string.bz_pop_message_view_description, remainSeconds)
    }

    /**
     * Five seconds, drawn as 5 down to 1 before the countdown ends.
     */
    override val durationInSeconds: Int
        get() = 5
}
