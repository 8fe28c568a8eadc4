package com.zenvitec.buzzad.benefit.nativead2.api

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.zenvitec.buzzad.benefit.nativead2.internal.presentation.NativeAd2ViewEventListener
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView

/**
 * The view of a NativeAd2ViewBinder's ad: a NativeAdView that, once its ad was clicked, is ready
 * for the next ad when it is shown again (the user came back from the landing).
 */
class NativeAd2View @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : NativeAdView(context, attrs, defStyleAttr) {
    private var nativeAd2ViewEventListener: NativeAd2ViewEventListener? = null

    fun setNativeAd2ViewEventListener(listener: NativeAd2ViewEventListener?) {
        nativeAd2ViewEventListener = listener
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (visibility == View.VISIBLE && nativeAd?.isClicked == true) {
            nativeAd2ViewEventListener?.readyForLoadNextAd()
        }
    }
}
