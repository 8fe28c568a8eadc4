package com.zenvitec.buzzad.benefit.pop.message

import android.content.Context

/**
 * Builds the pop's preview message views: the configured class of each kind, made with the
 * context as its one argument, and the default custom message view.
 */
class PopMessageViewFactory(private val context: Context) {

    fun createAdView(viewClass: Class<out PopAdMessageView>?): PopAdMessageView? = viewClass?.let { create(it) }

    fun createArticleView(viewClass: Class<out PopArticleMessageView>?): PopArticleMessageView? = viewClass?.let { create(it) }

    fun createCustomMessageView(): PopCustomMessageView = DefaultPopCustomMessageView(context)

    fun createPedometerView(viewClass: Class<out PopPedometerMessageView>): PopPedometerMessageView = create(viewClass)

    fun createAnonymousView(viewClass: Class<out PopAnonymousMessageView>): PopAnonymousMessageView = create(viewClass)

    private fun <T : PopMessageView> create(viewClass: Class<T>): T =
        viewClass.getConstructor(Context::class.java).newInstance(context)
}
