/*
 * Converts push hours between lists and the space-separated string form in which they are stored.
 * It also labels a single hour as AM or PM through string resources, which is the only use of the
 * context.
 */
package com.zenvitec.buzzad.benefit.presentation.notification

import android.content.Context
import com.zenvitec.buzzad.benefit.notification.R
import com.zenvitec.lib.BuzzLog
import java.util.ArrayList
import java.util.StringTokenizer

class PushHourParser(val context: Context) {
    private val tag: String = "PushHourParser"
    private val amStringResId = R.string.bz_notiplus_settings_am
    private val pmStringResId = R.string.bz_notiplus_settings_pm
    /**
     * Tokens are split on whitespace. A token that is not an integer is logged and skipped: "9 x
     * 21" gives [9, 21], and an empty string gives an empty list.
     */
    fun convertFormattedStringToHours(formattedString: String): List<Int> {
        val hours: MutableList<Int> = ArrayList()
        val stringTokenizer = StringTokenizer(formattedString)
        while (stringTokenizer.hasMoreTokens()) {
            try {
                val hour = stringTokenizer.nextToken().toInt()
                hours.add(hour)
            } catch (e: NumberFormatException) {
                BuzzLog.e(tag, e)
            }
        }
        return hours
    }

    fun convertHourToString(hour: Int): String {
        // Examples: 13 gives the PM label with 1, 0 gives the AM label with 12, and 24 wraps to 0
        // and also gives AM with 12.
        val hourOfDay = hour % 24
        val resId: Int = if (hourOfDay < 12) amStringResId else pmStringResId
        val hour12Format = hourOfDay % 12
        val hourNum = if (hour12Format != 0) hour12Format else 12
        return context.getString(resId, hourNum)
    }

    fun convertHoursToFormattedString(hours: List<Int>): String {
        var hoursString = ""
        for (hour in hours) {
            hoursString += "$hour "
        }
        return hoursString.trim()
    }
}
