/*
 * Draws the article preview into the shared preview layout, rewriting the title and the remaining
 * seconds on every tick.
 */
package com.zenvitec.buzzad.benefit.pop.message

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import com.zenvitec.buzzad.benefit.pop.R

/**
 * The default article preview: the article's title and the countdown.
 */
open class DefaultPopArticleMessageView(context: Context) : PopArticleMessageView(context) {
    private val titleText: TextView
    private val descriptionText: TextView

    override val message: String
        get() = titleText.text.toString()

    init {
        LayoutInflater.from(context).inflate(R.layout.bz_view_custom_pedometer_preview_message, this)
        titleText = findViewById(R.id.textTitle)
        descriptionText = findViewById(R.id.textDescription)
    }

    override fun updateView(remainSeconds: Int) {
        // With no article, or an article with no title, the title text is cleared instead of
        // keeping an earlier article's title.
        titleText.text = article?.article?.title.orEmpty()
        descriptionText.text = context.getString(R.string.bz_pop_message_view_description, remainSeconds)
    }

    /**
     * Five seconds, like the other default previews.
     */
    override val durationInSeconds: Int
        get() = 5
}
