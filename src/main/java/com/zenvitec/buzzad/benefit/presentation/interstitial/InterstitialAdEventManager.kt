package com.zenvitec.buzzad.benefit.presentation.interstitial

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * Knows the interstitial screens that are open, so the app can close them.
 */
object InterstitialAdEventManager {
    private val screens = mutableListOf<WeakReference<Activity>>()

    internal fun opened(screen: Activity) {
        screens.add(WeakReference(screen))
    }

    internal fun closed(screen: Activity) {
        screens.removeAll { it.get() == null || it.get() === screen }
    }

    /**
     * Closes every open interstitial screen.
     */
    fun closeAd() {
        screens.mapNotNull { it.get() }.forEach { it.finish() }
        screens.clear()
    }
}
