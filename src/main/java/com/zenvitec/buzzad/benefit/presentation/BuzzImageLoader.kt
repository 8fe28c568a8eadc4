package com.zenvitec.buzzad.benefit.presentation

import android.content.Context
import com.zenvitec.imageloader.UrlImageLoader

/**
 * The SDK's image loader for the views of a context.
 */
class BuzzImageLoader(context: Context) : UrlImageLoader()
