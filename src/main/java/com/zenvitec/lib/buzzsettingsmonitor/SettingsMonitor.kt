/*
 * Polls a subclass check on a timer and, on the first success, brings an activity forward with
 * result extras. run emits a tick every 200 ms on the computation scheduler, handles it on the
 * main thread and calls hasSet on the weakly held activity. A shared flag ends the stream after
 * success, and startActivity builds the return intent.
 */
package com.zenvitec.lib.buzzsettingsmonitor

import android.app.Activity
import android.content.Intent
import com.zenvitec.lib.BuzzLog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

abstract class SettingsMonitor(activity: Activity,
                               private val postActivityClass: Class<*>?,
                               private val requestCode: Int) {
    /**
     * Weak so pending polls do not keep a closed activity alive; a cleared reference just skips
     * that tick.
     */
    private val wrActivity: WeakReference<Activity>

    init {
        this.wrActivity = WeakReference(activity)
    }

    fun run() {
        // An array lets the lambdas set the flag; once true, takeWhile ends the stream at the next
        // tick.
        val workFinished = booleanArrayOf(false)
        Observable.interval(DEFAULT_TRY_PERIOD_MILLIS, DEFAULT_TRY_PERIOD_MILLIS, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread()) //Defines Scheduler for subscription Thread
            .take(MAX_TRY_COUNT) //Takes first N operation
            .takeWhile { _: Long -> !workFinished[0] }
            .flatMap { _: Long ->
                Observable.create<Boolean> { emitter ->
                    val activity = wrActivity.get()
                    if (activity != null) {
                        if (hasSet(activity)) {
                            workFinished[0] = true
                            startActivity(activity)
                            if (!emitter.isDisposed) {
                                emitter.onNext(workFinished[0])
                            }
                        }
                    }
                    if (!emitter.isDisposed) {
                        emitter.onComplete()
                    }
                }
            }.subscribe({ _: Boolean -> },
                { e -> BuzzLog.e(TAG, e) })
    }

    abstract fun hasSet(activity: Activity): Boolean

    private fun startActivity(activity: Activity) {
        val intent: Intent
        if (postActivityClass != null) {
            intent = Intent(activity, postActivityClass)
        } else {
            // Without a target class, the current intent is reused, so the same activity is
            // relaunched with the extras added.
            intent = activity.intent
        }
        // These flags aim to bring an existing instance forward rather than stack a new copy.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        intent.putExtra(KEY_SETTINGS_RESULT, true)
        intent.putExtra(KEY_SETTINGS_REQUEST_CODE, requestCode)
        activity.startActivity(intent)
    }

    companion object {
        private const val TAG = "SettingsMonitor"
        const val KEY_SETTINGS_RESULT = "com.zenvitec.lib.buzzsettingsmonitor.SettingsMonitor.KEY_SETTINGS_RESULT"
        const val KEY_SETTINGS_REQUEST_CODE = "com.zenvitec.lib.buzzsettingsmonitor.SettingsMonitor.KEY_SETTINGS_REQUEST_CODE"
        private const val DEFAULT_TRY_PERIOD_MILLIS: Long = 200 //0.2 sec
        /**
         * 300 ticks times 200 ms is 60,000 ms; after the last tick the stream completes with no
         * success callback.
         */
        private const val MAX_TRY_COUNT: Long = 300 //1 min
    }
}
