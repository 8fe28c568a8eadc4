/*
 * Declares one method that implementers provide to update a notification from a push config entry,
 * an optional large icon and a PushConfig.
 */
package com.zenvitec.buzzad.benefit.presentation.notification

import android.content.Context
import android.graphics.Bitmap
import com.zenvitec.buzzad.benefit.core.models.PushRemoteConfigEntry

interface NotificationUpdater {
    fun update(
        context: Context,
        pushNotificationModel: PushRemoteConfigEntry,
        largeIconBitmap: Bitmap?,
        pushConfig: PushConfig,
    )
}
