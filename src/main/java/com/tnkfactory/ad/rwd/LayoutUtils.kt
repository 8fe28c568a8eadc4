/*
 * Builds plain views in code and gives each the layout params and id it is handed, so screens can
 * later find them by id through getViewById.
 */
package com.tnkfactory.ad.rwd

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

/**
 * 코드로 뷰를 만든다 (레이아웃 리소스를 쓰지 않는 SDK 화면용).
 */
object LayoutUtils {

    fun inflateRelativeLayout(context: Context, params: ViewGroup.LayoutParams, id: Int): RelativeLayout =
        setUp(RelativeLayout(context), params, id)

    fun inflateTextView(context: Context, params: ViewGroup.LayoutParams, id: Int): TextView =
        setUp(TextView(context), params, id)

    fun inflateButton(context: Context, params: ViewGroup.LayoutParams, id: Int): Button =
        setUp(Button(context), params, id)

    fun inflateWebView(context: Context, params: ViewGroup.LayoutParams, id: Int): WebView =
        setUp(WebView(context), params, id)

    fun inflateProgressBar(context: Context, params: ViewGroup.LayoutParams, id: Int): ProgressBar =
        setUp(ProgressBar(context), params, id)

    /**
     * A null activity gives null without a lookup. An id absent from the content view also gives
     * null.
     */
    fun getViewById(activity: Activity?, id: Int): View? = activity?.findViewById(id)

    /**
     * Every inflate method goes through here: it sets the params and id on the new view and
     * returns it with its own type, so callers need no cast.
     */
    private fun <T : View> setUp(view: T, params: ViewGroup.LayoutParams, id: Int): T {
        view.layoutParams = params
        view.id = id
        return view
    }
}
