/*
 * Keeps the asked-before flag as one boolean in the injected SharedPreferences.
 */
package com.zenvitec.buzzad.benefit.permission.notification

import android.content.SharedPreferences
import javax.inject.Inject

/**
 * Whether the SDK has asked for the notification permission before.
 */
class PostNotificationPreferenceStore @Inject constructor(private val sharedPreferences: SharedPreferences) {
    /**
     * Reads false until first set; apply() writes to disk in the background, while later reads see
     * the new value at once.
     */
    var isRequested: Boolean
        get() = sharedPreferences.getBoolean(KEY_REQUESTED, false)
        set(value) = sharedPreferences.edit().putBoolean(KEY_REQUESTED, value).apply()

    companion object {
        private const val KEY_REQUESTED = "post_notification_permission_requested"
    }
}
