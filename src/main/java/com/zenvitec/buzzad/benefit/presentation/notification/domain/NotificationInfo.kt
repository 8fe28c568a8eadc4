/*
 * Holds one notification's data: the user profile, plus an optional icon bitmap and push remote
 * config entry, all mutable.
 */
package com.zenvitec.buzzad.benefit.presentation.notification.domain

import android.graphics.Bitmap
import com.zenvitec.buzzad.benefit.core.models.PushRemoteConfigEntry
import com.zenvitec.buzzad.benefit.core.models.UserProfile

data class NotificationInfo(
    var userProfile: UserProfile,
    var iconBitmap: Bitmap? = null,
    var pushRemoteConfigEntry: PushRemoteConfigEntry? = null
)
