package com.zenvitec.imageloader

import android.view.View

/**
 * A load listener told the URL and the view of each step.
 */
abstract class ImageLoaderListener : Options.ImageLoaderListener {
    open fun onLoadingStarted(url: String, imageView: View) = Unit

    open fun onLoadingSucceeded(url: String, imageView: View) = Unit

    open fun onLoadingFailed(url: String, imageView: View, e: Exception) = Unit

    final override fun onStart() = Unit

    final override fun onSuccess() = Unit

    final override fun onError(e: Exception) = Unit
}
