package com.zenvitec.buzzad.benefit.presentation.notification

import androidx.annotation.DrawableRes
import com.zenvitec.buzzad.benefit.core.models.Notification
import java.io.Serializable

/**
 * How a reward notification is shown: its id, small icon and importance.
 */
class RewardNotificationConfig @JvmOverloads constructor(
    val notificationId: Int,
    @DrawableRes val iconResourceId: Int,
    val importance: Notification.Importance = Notification.Importance.Default,
) : Serializable
