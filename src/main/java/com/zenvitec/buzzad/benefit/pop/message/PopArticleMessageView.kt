package com.zenvitec.buzzad.benefit.pop.message

import android.content.Context
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle

/**
 * The preview message of the unit's first article; setting the article draws it.
 */
abstract class PopArticleMessageView(context: Context) : PopMessageView(context) {

    var article: NativeArticle? = null
        set(value) {
            field = value
            updateView(durationInSeconds)
        }
}
