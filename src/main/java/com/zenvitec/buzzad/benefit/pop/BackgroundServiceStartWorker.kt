/*
 * Runs as a WorkManager worker that starts a service in the foreground. doWork reads a class name
 * from its input data, resolves it through loadServiceClass, and passes an Intent for that class
 * to ContextCompat.startForegroundService.
 */
package com.zenvitec.buzzad.benefit.pop

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.zenvitec.buzzad.benefit.pop.presentation.DefaultPopControlService

class BackgroundServiceStartWorker(
    context: Context,
    workerParams: WorkerParameters,
) : Worker(context, workerParams) {

    companion object {
        const val TAG = "BackgroundServiceStartWorker"

        /**
         * Input-data key whose string value names the service class; when it is absent, the
         * default pop control service is started.
         */
        const val KEY_SERVICE_CLASS_NAME =
            "com.zenvitec.buzzad.benefit.pop.BackgroundServiceStartWorker.KEY_SERVICE_CLASS_NAME"
    }

    private fun <T> loadServiceClass(
        className: String?,
        defaultClass: Class<T>
    ): Class<T> {
        // A null name makes Class.forName throw NullPointerException and an unknown name throws
        // ClassNotFoundException; both fall back to defaultClass.
        return try {
            Class.forName(className) as Class<T>
        } catch (e: ClassNotFoundException) {
            defaultClass
        } catch (e: NullPointerException) {
            defaultClass
        }
    }

    override fun doWork(): Result {
        val serviceClassName = inputData.getString(KEY_SERVICE_CLASS_NAME)
        val context = this.applicationContext

        val serviceClass = loadServiceClass(
            className = serviceClassName,
            defaultClass = PopConfig.DEFAULT_POP_CONTROL_SERVICE_CLASS
        )
        val serviceIntent = Intent(context, serviceClass)

        ContextCompat.startForegroundService(context, serviceIntent)
        // Reports success once the start has been requested, whichever class was chosen.
        return Result.success()
    }
}
