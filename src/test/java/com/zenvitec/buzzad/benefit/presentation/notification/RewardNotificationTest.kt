/*
 * Checks that a positive reward both toasts and posts a notification with the same text, under the
 * config's id and on its importance's channel. A zero reward posts nothing, and the push hour
 * parser turns hours to and from text.
 */
package com.zenvitec.buzzad.benefit.presentation.notification

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import com.zenvitec.buzzad.benefit.core.models.Notification
import com.zenvitec.buzzad.benefit.notification.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RewardNotificationTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    @Test
    fun aPositiveRewardShowsAToastAndANotificationOnItsImportancesChannel() {
        BuzzAdPush.showRewardNotification(app, RewardNotificationConfig(7, R.drawable.bzv_ic_check, Notification.Importance.High), 30)
        assertEquals("You earned 30 points.", ShadowToast.getTextOfLatestToast())
        val shown = shadowOf(manager).getNotification(7)
        assertEquals("bz_notiplus_channel_high", shown.channelId)
        assertEquals("You earned 30 points.", shadowOf(shown).contentText)
        // One call leaves three channels registered, more than the one this notification uses.
        assertEquals(3, manager.notificationChannels.size)

        // A zero reward must post nothing under id 8; this config gives no importance, so its
        // default is used.
        BuzzAdPush.showRewardNotification(app, RewardNotificationConfig(8, R.drawable.bzv_ic_check), 0)
        assertNull(shadowOf(manager).getNotification(8))
    }

    @Test
    fun pushHoursReadAndWriteOnATwelveHourClock() {
        val parser = PushHourParser(app)
        // The token x is no number and is dropped, leaving two hours.
        assertEquals(listOf(9, 17), parser.convertFormattedStringToHours("9 x 17"))
        assertEquals("9 17", parser.convertHoursToFormattedString(listOf(9, 17)))
        // Midnight and noon both print as 12, and 25 runs past the 24 hours of a day to land on 1
        // AM.
        assertEquals(listOf("12 AM", "1 PM", "12 PM", "1 AM"), listOf(0, 13, 12, 25).map { parser.convertHourToString(it) })
    }
}
