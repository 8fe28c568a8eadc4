/*
 * Forwards launches to MainActivity with a "route" extra. Under com.weltabex it plays a Lottie
 * animation, starts MainActivity when that ends and finishes a second later; under any other
 * package it forwards at once. Notification taps reuse the incoming intent, while other launches
 * get a fresh intent built from the incoming route and data.
 */
package com.weltabex

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.annotation.RequiresApi
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import com.airbnb.lottie.LottieAnimationView

@SuppressLint("CustomSplashScreen")
class SplashActivity : Activity() {
    @RequiresApi(Build.VERSION_CODES.O)
    override fun onCreate(savedInstanceState: Bundle?) {
        val splashScreen = installSplashScreen()
        // Only the com.weltabex package shows the animated layout. Any other package name gets a
        // plain background and forwards immediately.
        if(application.packageName == "com.weltabex"){
            // A condition that is always false dismisses the system splash at once, so the
            // animated layout shows straight away.
            splashScreen.setKeepOnScreenCondition { false }
            window.setContentView(R.layout.activity_spash);
        }else{
            window.setBackgroundDrawableResource(R.color.background);
        }
        super.onCreate(savedInstanceState)
        var launchIntent:Intent = Intent(this, MainActivity::class.java)
        if(application.packageName == "com.weltabex") {
            // When this is not the task root, it closes without starting MainActivity again.
            if(!isTaskRoot) {
                finish()
                return;
            }
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        }

        if (intent.action == "SELECT_NOTIFICATION") {
            // Reusing the incoming intent keeps its action and extras. setComponent retargets it,
            // and the NO_ANIMATION flag added above is lost.
            launchIntent = getIntent()
            launchIntent.putExtra("route", "/splash");
            launchIntent.setComponent(
                ComponentName(this, MainActivity::class.java)
            )
        }else{
            val routeName = intent.getStringExtra("route")

            // For example, route "torrent" maps to "/torrent", while null or any other value maps
            // to "/splash".
            if (routeName == "torrent") {
                launchIntent.putExtra("route", "/torrent");
            } else {
                launchIntent.putExtra("route", "/splash");
            }

            if (intent.data != null) {
                // The data URI travels on only as the "torrent" extra and is cleared from this
                // activity's own intent.
                launchIntent.putExtra("torrent", intent.data);
                intent.data = null;
            }
        }

        if(application.packageName != "com.weltabex") {
            startActivity(launchIntent)
            finish()
        }else {
            val animationView = findViewById<LottieAnimationView>(R.id.animationView)
            animationView.enableMergePathsForKitKatAndAbove(true)
            // Play
            animationView.playAnimation()
            animationView.addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    startActivity(launchIntent)
                    // The splash stays behind MainActivity for 1000 ms before it finishes.
                    animationView.postDelayed(Runnable { finish() }, 1000)
                }
            })
        }
    }
    override fun onPause() {
        super.onPause()

        // 0 means no enter animation, so the splash just fades out as it pauses.
        overridePendingTransition(0,android.R.anim.fade_out)
    }
}
