/*
 * Reports whether the POST_NOTIFICATIONS permission still needs requesting. That is only the case
 * when the app targets API 33 (TIRAMISU) or later, the device runs API 33 or later, and
 * notifications are currently disabled.
 */
package com.zenvitec.permission.internal.data.model

import android.app.NotificationManager
import android.content.Context
import android.os.Build

class PostNotificationPermission : Permission() {
    companion object {
        const val MANIFEST_PERMISSION = "android.permission.POST_NOTIFICATIONS"
    }

    override val manifestPermission: String = MANIFEST_PERMISSION
    override fun isNeedToRequestPermission(context: Context): Boolean {
        val targetSdkVersion = context.applicationInfo.targetSdkVersion
        if (targetSdkVersion < Build.VERSION_CODES.TIRAMISU) {
            // targetSdkVersion should be higher than 32
            return false
        }
        val sdkVersion = Build.VERSION.SDK_INT
        if (sdkVersion < Build.VERSION_CODES.TIRAMISU) {
            // sdkVersion should be higher than 32
            return false
        }
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Returns true only while notifications are off for this app; once they are enabled,
        // nothing is requested.
        return !nm.areNotificationsEnabled()
    }
}
