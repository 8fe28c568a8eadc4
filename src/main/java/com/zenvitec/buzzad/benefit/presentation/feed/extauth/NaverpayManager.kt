/*
 * Declares what the feed needs from a Naverpay integration: login status, point history messages
 * for a native ad with an optional confirm listener, opening point history, and lifecycle binding.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.extauth

import android.view.View
import androidx.lifecycle.Lifecycle
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd

interface NaverpayManager {
    fun isLoggedIn(): Boolean

    fun requestPointHistoryMessage(view: View, nativeAd: NativeAd, listener: PointHistorySnackBarListener?)

    fun openPointHistory()

    fun setLifecycleObserver(lifecycle: Lifecycle)

    interface PointHistorySnackBarListener {
        fun onConfirm()
    }
}
