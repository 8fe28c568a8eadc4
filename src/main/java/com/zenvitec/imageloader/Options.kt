package com.zenvitec.imageloader

/**
 * How an image is loaded: the listener that hears the load start and end.
 */
class Options {
    var imageLoaderListener: ImageLoaderListener? = null

    interface ImageLoaderListener {
        fun onStart()

        fun onSuccess()

        fun onError(e: Exception)
    }
}

/**
 * Options built in a block: `imageLoaderOptions { imageLoaderListener = ... }`.
 */
fun imageLoaderOptions(block: Options.() -> Unit): Options = Options().apply(block)
