/*
 * Opens settings screens, then starts the monitor's polling so the caller returns once the setting
 * is granted.
 */
package com.zenvitec.lib.buzzsettingsmonitor

import android.app.Activity
import android.content.Intent
import android.os.Build
import androidx.annotation.RequiresApi

class SettingsMonitorManager {
    private val TAG = "SettingsMonitorManager"

    @RequiresApi(api = Build.VERSION_CODES.M)
    fun openSettingsActivity(settingsMonitor: SettingsMonitor, activity: Activity, vararg intents: Intent) {
        // The screens open first; the polling starts right after and does not wait for them.
        activity.startActivities(intents)
        startSettingMonitor(settingsMonitor)
    }

    private fun startSettingMonitor(settingsMonitor: SettingsMonitor) {
        settingsMonitor.run()
    }
}
