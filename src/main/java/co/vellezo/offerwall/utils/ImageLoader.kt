/*
 * Loads an image from a URL into an ImageView through Glide, doing nothing for a null or blank
 * URL.
 */
package co.vellezo.offerwall.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide

object ImageLoader {
    fun downloadFileAsync(context: Context, url: String?, imageView: ImageView) {
        if (url.isNullOrBlank()) return
        Glide.with(context).load(url).into(imageView)
    }
}
