/*
 * Opens a URL in the SDK's browser activity, adding FLAG_ACTIVITY_NEW_TASK when the context is not
 * an activity, since a non-activity context cannot start an activity without it.
 */
package com.zenvitec.buzzad.browser

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * The SDK's in-app browser (BuzzAdBrowserActivity).
 */
class BuzzAdBrowser private constructor(private val context: Context) {
    fun open(url: String) {
        val intent = Intent(context, BuzzAdBrowserActivity::class.java).putExtra(BuzzAdBrowserActivity.EXTRA_URL, url)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context) = BuzzAdBrowser(context)
    }
}
