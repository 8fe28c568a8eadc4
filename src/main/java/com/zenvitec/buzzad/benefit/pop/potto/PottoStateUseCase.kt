/*
 * Keeps the weekly potto state in a DataStore and decides from it whether today's draw is allowed
 * and whether a notification dot is due. The state is the week and day of week the potto was last
 * opened, plus the number of drawn numbers. Day values follow Calendar.DAY_OF_WEEK, from Sunday 1
 * to Saturday 7. Calling resetPottoOpenInformationIfNeeded before the checks clears a day and
 * count left over from an earlier week.
 */
package com.zenvitec.buzzad.benefit.pop.potto

import androidx.annotation.VisibleForTesting
import com.zenvitec.buzzad.benefit.core.io.DataStore
import java.util.Calendar
import javax.inject.Inject

class PottoStateUseCase @Inject constructor(val dataStore: DataStore) {

    companion object {
        val KEY_POTTO_OPEN_DAY = "com.zenvitec.buzzad.benefit.pop.potto.KEY_POTTO_OPEN_DAY"
        val KEY_POTTO_OPEN_WEEK_OF_YEAR = "com.zenvitec.buzzad.benefit.pop.potto.KEY_POTTO_OPEN_WEEK_OF_YEAR"
        val KEY_POTTO_DRAW_COUNT = "com.zenvitec.buzzad.benefit.pop.potto.KEY_POTTO_DRAW_COUNT"
    }
    /**
     * Example: the potto was opened Tuesday (3), today is Thursday (5) and two numbers are drawn.
     * Since 2 >= 5 - 3 and 3 < 5, the dot shows. An unset open day reads as -1 and also passes.
     */
    fun shouldShowNotificationDot(dayOfWeek: Int) =
            dayOfWeek != Calendar.SUNDAY && isTodayPottoDrawable(dayOfWeek) && (loadOpenDay() == -1 || loadOpenDay() < dayOfWeek)

    fun resetPottoOpenInformationIfNeeded(weekOfYear: Int) {
        // A missing stored week reads as -1, which never equals a real week number, so the first
        // call resets.
        if (isTodayNewWeek(weekOfYear)) {
            dataStore.delete(KEY_POTTO_OPEN_DAY)
            dataStore.delete(KEY_POTTO_DRAW_COUNT)
            saveOpenWeekOfYear(weekOfYear)
        }
    }

    fun savePottoOpen(dayOfWeek: Int, weekOfYear: Int) {
        saveOpenDay(dayOfWeek)
        saveOpenWeekOfYear(weekOfYear)
    }

    private fun saveOpenWeekOfYear(weekOfYear: Int) {
        dataStore.set(KEY_POTTO_OPEN_WEEK_OF_YEAR, weekOfYear)
    }

    private fun saveOpenDay(dayOfWeek: Int) {
        dataStore.set(KEY_POTTO_OPEN_DAY, dayOfWeek)
    }

    private fun loadOpenWeekOfYear() = dataStore.get(KEY_POTTO_OPEN_WEEK_OF_YEAR, Int::class.java) ?: -1
    private fun loadOpenDay() = dataStore.get(KEY_POTTO_OPEN_DAY, Int::class.java) ?: -1

    @VisibleForTesting
    fun isTodayNewWeek(weekOfYear: Int): Boolean {
        return loadOpenWeekOfYear() != weekOfYear
    }

    @VisibleForTesting
    fun isTodayPottoDrawable(dayOfWeek: Int) = getPottoDrawCount() >= dayOfWeek - 3

    fun savePottoDrawCount(count: Int) {
        dataStore.set(KEY_POTTO_DRAW_COUNT, count)
    }

    fun getPottoDrawCount(): Int {
        return dataStore.get(KEY_POTTO_DRAW_COUNT, Int::class.java) ?: 0
    }
}
