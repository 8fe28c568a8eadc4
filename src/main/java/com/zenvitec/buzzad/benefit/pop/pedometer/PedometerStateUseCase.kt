/*
 * Stores the weekday on which a pedometer milestone was reached and compares it with today's
 * weekday to decide whether a notification dot shows. Saving, clearing and checking all use one
 * store key.
 */
package com.zenvitec.buzzad.benefit.pop.pedometer

import com.zenvitec.buzzad.benefit.core.io.DataStore
import java.util.Calendar
import javax.inject.Inject

internal class PedometerStateUseCase @Inject constructor(
        val dataStore: DataStore
) {
    val dayOfWeek: Int
        get() = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)

    /**
     * Gives -1 when no weekday is stored, so callers can tell "never saved" from any Calendar
     * weekday (1 to 7).
     */
    val milestoneReachDayOfWeek: Int
        get() = dataStore.get(KEY_PEDOMETER_MILESTONE_REACH_DAY_OF_WEEK, Int::class.java)
                ?: -1

    fun clearMilestoneReachDayOfWeek() {
        dataStore.delete(KEY_PEDOMETER_MILESTONE_REACH_DAY_OF_WEEK)
    }

    fun saveMilestoneReachDayOfWeek() {
        dataStore.set(KEY_PEDOMETER_MILESTONE_REACH_DAY_OF_WEEK, dayOfWeek)
    }

    fun shouldShowNotificationDot(): Boolean {
        val savedDay = milestoneReachDayOfWeek
        // Only the weekday is compared, so a value saved on a Monday also matches every later
        // Monday until it is cleared.
        return savedDay != -1 && savedDay == dayOfWeek
    }

    companion object {
        val KEY_PEDOMETER_MILESTONE_REACH_DAY_OF_WEEK =
                "com.zenvitec.buzzad.benefit.pop.pedometer.KEY_PEDOMETER_MILESTONE_REACH_DAY_OF_WEEK"
    }
}
