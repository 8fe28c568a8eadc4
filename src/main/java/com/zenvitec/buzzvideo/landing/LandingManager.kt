package com.zenvitec.buzzvideo.landing

import android.content.Context
import android.content.Intent
import com.zenvitec.buzzvideo.di.Injections

object LandingManager {
    const val EXTRA_LANDING_KEY = "com.zenvitec.buzzvideo.landing.EXTRA_LANDING_KEY"

    /**
     * Keeps the landing data under the key until the landing screen ends, and opens the screen.
     */
    fun startLandingActivity(context: Context, landingKey: Int, landingData: LandingData) {
        Injections.registerLandingData(landingKey, landingData)
        val intent = Intent(context, VideoLandingActivity::class.java)
            .putExtra(EXTRA_LANDING_KEY, landingKey)
        if (context !is android.app.Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
