/*
 * Reports whether certain background services of the host app are running.
 * isLockScreenServiceRunning asks ActivityManager for running services, keeps only those from this
 * app's package, and tests each service class and its superclasses against a fixed locker service
 * class name. isPopServiceRunning first checks by reflection that the Pop classes can be loaded,
 * then asks BuzzAdPop, and turns any exception into false.
 */
package com.zenvitec.buzzad.benefit.presentation.notification.service.utils

import android.app.ActivityManager
import android.content.Context
import com.zenvitec.buzzad.benefit.pop.BuildConfig
import com.zenvitec.buzzad.benefit.pop.BuzzAdPop
import com.zenvitec.lib.BuzzLog

object ServiceUtils {
    private val logTag = ServiceUtils::class.java.simpleName

    fun isLockScreenServiceRunning(context: Context): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Passing Int.MAX_VALUE asks for as many running services as the system will report,
        // rather than a capped number.
        val allRunningServices = activityManager.getRunningServices(Int.MAX_VALUE)
        val runningServices = allRunningServices.filter { serviceInfo ->
            serviceInfo.service.packageName == context.packageName
        }
        runningServices.forEach { serviceInfo ->
            val className = serviceInfo.service.className
            if (isLockerServiceClass(className)) return true
        }
        return false
    }

    fun isPopServiceRunning(context: Context): Boolean {
        return runCatching {
            if (isPopIntegrated()) {
                BuzzAdPop.isPopControlServiceRunning(context)
            } else {
                false
            }
        }
            .onFailure { exception ->
                BuzzLog.w(logTag, exception)
            }
            .getOrDefault(false)
    }

    private fun isLockerServiceClass(className: String): Boolean {
        return try {
            // Subclasses of the locker service also match, because the loop walks up superclasses
            // until it finds the name or passes Object. A class that cannot be loaded goes to the
            // catch and gives false.
            var cls: Class<*>? = Class.forName(className)
            while (cls != null) {
                if (cls.name == "com.zenvitec.locker.BuzzLockerService") return true
                cls = cls.superclass
            }
            false
        } catch (throwable: Throwable) {
            BuzzLog.d(logTag, throwable)
            false
        }
    }

    private fun isPopIntegrated(): Boolean {
        return try {
            Class.forName(BuildConfig::class.java.name)
            Class.forName(BuzzAdPop::class.java.name)
            true
        } catch (throwable: Throwable) {
            BuzzLog.d(logTag, "Pop is not integrated.")
            false
        }
    }
}
