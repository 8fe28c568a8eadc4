package com.zenvitec.imageloader

import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import java.io.IOException
import java.net.URL
import java.util.concurrent.Executors

/**
 * Reads the image of a URL (http, https or file) on a background thread and sets it on the view on
 * the main thread, unless the view was given another URL meanwhile. A null or unreadable URL is an
 * error to the listener; the view keeps what it showed.
 */
open class UrlImageLoader : ImageLoader {
    override fun displayImage(url: String?, imageView: ImageView) {
        displayImage(url, imageView, Options())
    }

    override fun displayImage(url: String?, imageView: ImageView, options: Options) {
        val listener = options.imageLoaderListener
        imageView.setTag(R.id.bz_image_loader_url, url)
        listener.started(url, imageView)
        if (url.isNullOrEmpty()) {
            listener.failed(url, imageView, IOException("No image URL"))
            return
        }
        executor.execute {
            val result: Any = try {
                URL(url).openStream().use { BitmapFactory.decodeStream(it) } ?: IOException("Not an image: $url")
            } catch (e: Exception) {
                e
            }
            mainHandler.post {
                if (imageView.getTag(R.id.bz_image_loader_url) != url) {
                    return@post
                }
                if (result is Exception) {
                    listener.failed(url, imageView, result)
                } else {
                    imageView.setImageBitmap(result as android.graphics.Bitmap)
                    listener.succeeded(url, imageView)
                }
            }
        }
    }

    private fun Options.ImageLoaderListener?.started(url: String?, view: ImageView) = when (this) {
        null -> Unit
        is ImageLoaderListener -> onLoadingStarted(url.orEmpty(), view)
        else -> onStart()
    }

    private fun Options.ImageLoaderListener?.succeeded(url: String, view: ImageView) = when (this) {
        null -> Unit
        is ImageLoaderListener -> onLoadingSucceeded(url, view)
        else -> onSuccess()
    }

    private fun Options.ImageLoaderListener?.failed(url: String?, view: ImageView, e: Exception) = when (this) {
        null -> Unit
        is ImageLoaderListener -> onLoadingFailed(url.orEmpty(), view, e)
        else -> onError(e)
    }

    companion object {
        private val executor = Executors.newFixedThreadPool(2)
        private val mainHandler = Handler(Looper.getMainLooper())
    }
}
