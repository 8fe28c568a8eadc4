/*
 * Records an event each time an activity resumes, once registered as lifecycle callbacks on the
 * Application. The activity's class name is the event name, and its package prefix decides whether
 * it counts as an SDK screen or a publisher-app screen. Every other lifecycle callback does
 * nothing.
 */
package com.zenvitec.buzzad.benefit.core.application

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.zenvitec.lib.BuzzLog

internal class DailyActiveUserCollector @JvmOverloads constructor(private val applicationEventTracker: ApplicationEventTracker = ApplicationEventTracker()) : Application.ActivityLifecycleCallbacks {
    private val tag = "DailyActiveUserCollector"
    private val packagePrefix = "com.zenvitec.buzzad.benefit"

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onActivityStarted(activity: Activity) {

    }

    override fun onActivityResumed(activity: Activity) {
        try {
            val activityName = activity.javaClass.name
            val type = toEventType(activityName)

            applicationEventTracker.trackEvent(type, activityName)
        } catch (e: Exception) {
            BuzzLog.e(tag, e)
        }
    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {

    }

    private fun toEventType(activityName: String): ApplicationEventTracker.EventType {
        // This is a plain string prefix check: com.zenvitec.buzzad.benefit.feed.X maps to BUZZAD,
        // and any other class name maps to PUBLISHERAPP.
        return if (activityName.startsWith(packagePrefix)) {
            ApplicationEventTracker.EventType.BUZZAD
        } else {
            ApplicationEventTracker.EventType.PUBLISHERAPP
        }
    }
}
