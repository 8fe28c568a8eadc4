package com.zenvitec.buzzad.benefit.pop.message

import android.content.Context

/**
 * The custom preview message (the unit's message from the preview message service) with its icon.
 */
abstract class PopCustomMessageView(context: Context) : PopMessageView(context) {

    abstract override var message: String

    fun loadIcon(iconUrl: String?) {
        updateIcon(iconUrl)
    }

    abstract fun updateIcon(iconUrl: String?)

    abstract fun updateView(message: String?, remainSeconds: Int)

    override fun updateView(remainSeconds: Int) {
        updateView(message, remainSeconds)
    }
}
