package com.zenvitec.buzzad.benefit.presentation.notification

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.zenvitec.lib.BuzzLog
import io.reactivex.subjects.PublishSubject

/**
 * 런칭 액티비티 이벤트 전달을 위한 PublishSubject 을 관리하는 리스너입니다.
 *
 */
object LaunchActivityLifecycleObserver : Application.ActivityLifecycleCallbacks {

    const val TAG = "LaunchActivityLifecycleObserver"

    /**
     * PublishSubject replays nothing, so subscribers see only launcher resumes that happen after
     * they subscribe.
     */
    val publishSubject: PublishSubject<Activity> = PublishSubject.create()
    /**
     * True only between resume and pause of the launcher activity; other activities leave it
     * unchanged.
     */
    var isResumed = false

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    /**
     * Application 에 onActivityResumed가 호출될 때
     *
     * 만약 현재 생성된 액티비티가 런칭 액티비티이면 PublishSubject 에 해당 액티비티를 통지합니다.
     *
     * @param activity 현재 시작된 Activity 객체
     */
    override fun onActivityResumed(activity: Activity) {
        BuzzLog.d(TAG, "BuzzAdPush onActivityResumed. ${activity.componentName} ${hashCode()}")

        if (isLaunchActivity(activity)) {
            isResumed = true
            publishSubject.onNext(activity)
        }
    }

    private fun isLaunchActivity(activity: Activity): Boolean {
        // The class comes from the package's launch intent. Without a launch intent it is null and
        // no activity matches.
        return activity.componentName.className == getLaunchActivityClassName(activity)
    }

    /**
     * Application 에 onActivityPaused 가 호출될 때
     *
     * 만약 현재 액티비티가 런칭 액티비티이면 resumed 상태를 해제합니다.
     *
     * @param activity 현재 일시정지된 Activity 객체
     */
    override fun onActivityPaused(activity: Activity) {
        BuzzLog.d(TAG, "BuzzAdPush onActivityPaused. ${activity.componentName} ${hashCode()}")

        if (isLaunchActivity(activity)) {
            isResumed = false
        }
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    private fun getLaunchActivityClassName(context: Context): String? {
        val packageName = context.packageName
        val packageManager = context.packageManager
        val componentName = packageManager.getLaunchIntentForPackage(packageName)?.component
        return componentName?.className
    }
}
