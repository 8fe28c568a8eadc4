package com.zenvitec.imageloader

import android.widget.ImageView

/**
 * Shows the image of a URL in an image view.
 */
interface ImageLoader {
    fun displayImage(url: String?, imageView: ImageView)

    fun displayImage(url: String?, imageView: ImageView, options: Options)
}
