package com.weltabex

import android.content.Context
import android.os.Bundle
import android.view.View

/**
 * The splash that Flutter shows over its first frame when the launch carries a route: the app's
 * background, faded out when Flutter is ready.
 */
class SplashScreen : io.flutter.embedding.android.SplashScreen {
    private var splashView: View? = null

    override fun createSplashView(context: Context, savedInstanceState: Bundle?): View {
        val view = View(context)
        view.setBackgroundResource(R.color.background)
        splashView = view
        return view
    }

    override fun transitionToFlutter(onTransitionComplete: Runnable) {
        val view = splashView
        if (view == null) {
            onTransitionComplete.run()
            return
        }
        view.animate().alpha(0f).setDuration(300).withEndAction(onTransitionComplete)
    }
}
