/*
 * PushServiceUseCase starts and stops the push service by its class. It also schedules a unique
 * periodic worker that carries only the class name. On each run, the worker rebuilds a
 * PushServiceUseCase from that name and starts the service when none of this app's running
 * services match. Enqueueing and cancelling the worker share one work name.
 */
package com.zenvitec.buzzad.benefit.presentation.notification.service

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import java.util.concurrent.TimeUnit

/**
 * Starts and stops the push service, and keeps a periodic work that starts it again when the
 * system has stopped it.
 */
class PushServiceUseCase(private val pushServiceClass: Class<out PushService>) {

    /**
     * Returns true when no running service has this app's package name and this class name.
     */
    @Suppress("DEPRECATION")
    fun isServiceStartNeeded(context: Context): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return activityManager.getRunningServices(Int.MAX_VALUE).none {
            it.service.packageName == context.packageName && it.service.className == pushServiceClass.name
        }
    }

    fun startService(context: Context) {
        // A service started this way must call startForeground soon after. PushService does this
        // in onStartCommand.
        ContextCompat.startForegroundService(context, Intent(context, pushServiceClass))
    }

    fun stopService(context: Context) {
        context.stopService(Intent(context, pushServiceClass))
    }

    fun enqueueServiceUpdateWork(context: Context) {
        // 15 minutes is the shortest period WorkManager allows. The class is passed by name
        // because Data holds only simple values.
        val request = PeriodicWorkRequest.Builder(ServiceUpdateWorker::class.java, 15, TimeUnit.MINUTES)
            .setInputData(Data.Builder().putString(KEY_SERVICE_CLASS, pushServiceClass.name).build())
            .build()
        // KEEP leaves already-scheduled work in place, so calling this again does not restart the
        // period.
        WorkManager.getInstance(context)
            .enqueueUniquePeriodicWork(SERVICE_UPDATE_WORK_NAME, ExistingPeriodicWorkPolicy.KEEP, request)
    }

    fun cancelServiceUpdateWork(context: Context) {
        WorkManager.getInstance(context).cancelUniqueWork(SERVICE_UPDATE_WORK_NAME)
    }

    class ServiceUpdateWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
        @Suppress("UNCHECKED_CAST")
        override fun doWork(): Result {
            // Without a class name there is nothing to start, so the run is reported as failed.
            val className = inputData.getString(KEY_SERVICE_CLASS) ?: return Result.failure()
            val useCase = PushServiceUseCase(Class.forName(className) as Class<out PushService>)
            if (useCase.isServiceStartNeeded(applicationContext)) {
                useCase.startService(applicationContext)
            }
            // Reports success whether or not it started the service, so the next period still
            // runs.
            return Result.success()
        }
    }

    companion object {
        private const val SERVICE_UPDATE_WORK_NAME =
            "com.zenvitec.buzzad.benefit.presentation.notification.service.update"
        private const val KEY_SERVICE_CLASS = "service_class"
    }
}
