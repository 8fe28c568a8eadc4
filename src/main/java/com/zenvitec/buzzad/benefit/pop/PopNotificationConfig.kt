/*
 * Holds the foreground notification's settings, copied from the Builder at build(). The Builder
 * needs a Context only for its defaults: the app name as the title and a string resource as the
 * text, both read when the Builder is made. Each setter chains and replaces one value; build() may
 * run repeatedly.
 */
package com.zenvitec.buzzad.benefit.pop

import android.content.Context
import androidx.annotation.DrawableRes
import com.zenvitec.buzzad.benefit.core.utils.AppUtils

/**
 * The pop control service's foreground notification: its id, small icon, title and text (by
 * default the app's name and the pop's notice).
 */
class PopNotificationConfig private constructor(builder: Builder) {
    val notificationId: Int = builder.notificationId
    @DrawableRes
    val smallIconResId: Int = builder.smallIconResId
    val title: String = builder.title
    val text: String = builder.text

    class Builder(context: Context) {
        var notificationId = 5001
            private set
        var smallIconResId = R.drawable.bz_pop_ic_notification
            private set
        /**
         * Read once when the Builder is constructed, so a Builder made before a locale change
         * keeps the old texts.
         */
        var title: String = AppUtils.getApplicationName(context)
            private set
        var text: String = context.getString(R.string.bz_pop_notification_text)
            private set

        fun notificationId(notificationId: Int) = apply { this.notificationId = notificationId }
        fun smallIconResId(@DrawableRes smallIconResId: Int) = apply { this.smallIconResId = smallIconResId }
        fun title(title: String) = apply { this.title = title }
        fun text(text: String) = apply { this.text = text }

        fun build() = PopNotificationConfig(this)
    }
}
