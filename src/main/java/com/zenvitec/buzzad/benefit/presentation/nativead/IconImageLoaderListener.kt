package com.zenvitec.buzzad.benefit.presentation.nativead

import android.view.View
import android.widget.ImageView
import com.zenvitec.imageloader.ImageLoaderListener

/**
 * Shows an ad's icon once it loaded and hides its view when it can't be loaded.
 */
internal class IconImageLoaderListener(private val iconImageView: ImageView) : ImageLoaderListener() {
    override fun onLoadingSucceeded(url: String, imageView: View) {
        iconImageView.visibility = View.VISIBLE
    }

    override fun onLoadingFailed(url: String, imageView: View, e: Exception) {
        iconImageView.visibility = View.GONE
    }
}
