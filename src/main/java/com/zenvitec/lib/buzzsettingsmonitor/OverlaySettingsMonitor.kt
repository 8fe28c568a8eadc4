/*
 * Supplies the overlay-permission check that the SettingsMonitor polling runs, so the app returns
 * once drawing over other apps is allowed.
 */
package com.zenvitec.lib.buzzsettingsmonitor

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.os.Build
import android.provider.Settings

class OverlaySettingsMonitor(activity: Activity, postActivityClass: Class<out Any>, requestCode: Int = 0) : SettingsMonitor(activity, postActivityClass, requestCode) {

    override fun hasSet(activity: Activity): Boolean {
        return hasRuntimePermissionToDrawOverlay(activity)
    }

    @TargetApi(Build.VERSION_CODES.M)
    private fun hasRuntimePermissionToDrawOverlay(context: Context): Boolean {
        // Before Android M there is no runtime overlay grant, so older devices count as already
        // set.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Settings.canDrawOverlays(context)
        } else {
            true
        }
    }
}
