/*
 * Holds one NativeArticle and a set of views whose clicks open it through the SDK's shared
 * launcher, with a LaunchInfo carrying the landing URI and the unit id. The article and the views
 * can be set in either order, because open() reads the article only when a click happens.
 */
package com.zenvitec.buzzad.benefit.presentation.article

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.presentation.LaunchInfo

/**
 * The view of a feed article: a tap on one of its clickable views opens the article's landing.
 */
class NativeArticleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {
    private var nativeArticle: NativeArticle? = null
    private var clickableViews: Set<View> = emptySet()

    fun setNativeArticle(nativeArticle: NativeArticle) {
        this.nativeArticle = nativeArticle
    }

    fun setClickableViews(clickableViews: Set<View>) {
        // Listeners on the previous set are cleared first, so views left out of the new set stop
        // opening the article.
        this.clickableViews.forEach { it.setOnClickListener(null) }
        this.clickableViews = clickableViews
        clickableViews.forEach { it.setOnClickListener { open() } }
    }

    private fun open() {
        // A click before any article is set, or on an article with no landing URL, does nothing.
        val nativeArticle = nativeArticle ?: return
        val landingUrl = nativeArticle.article.landingUrl ?: return
        BuzzAdBenefitBase.getInstance().launcher.launch(
            context,
            LaunchInfo.Builder(Uri.parse(landingUrl)).unitId(nativeArticle.unitId).build(),
        )
    }
}
