package com.zenvitec.buzzad.benefit.core.utils

import android.app.ActivityManager
import android.content.Context

object PlatformUtils {
    /**
     * True when a service of this class name runs in this app (the only services Android still
     * lists to an app).
     */
    @JvmStatic
    fun isServiceRunning(context: Context, serviceClassName: String): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        @Suppress("DEPRECATION")
        return activityManager.getRunningServices(Int.MAX_VALUE)
            .any { it.service.className == serviceClassName }
    }
}
