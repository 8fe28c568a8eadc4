/*
 * Small device-state queries: whether battery saver is on, and whether the current configuration
 * is portrait.
 */
package com.zenvitec.buzzad.benefit.utils

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.PowerManager
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase

object DeviceUtils {
    @JvmStatic
    fun isInPowerSaveMode(): Boolean {
        // Without a base instance, core or application context there is no PowerManager to ask, so
        // the answer is false.
        val context = BuzzAdBenefitBase.instance?.core?.applicationContext ?: return false

        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        // isPowerSaveMode exists only from Lollipop on, so older devices are reported as not
        // saving power.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            powerManager.isPowerSaveMode
        } else {
            false
        }
    }

    @JvmStatic
    fun isScreenOrientationPortrait(resources: Resources): Boolean {
        return resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    }
}
