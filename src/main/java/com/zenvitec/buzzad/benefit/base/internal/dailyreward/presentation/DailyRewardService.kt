/*
 * Keeps one daily reward state per unit id, loading the reward and requesting attendance through
 * use cases that share one repository from DailyRewardProvider. Each successful response is
 * published on the dailyReward LiveData and stamped with the current time, and each failure
 * publishes null before the error is passed on. Call loadDailyReward first, because
 * requestAttendance reads its reward callback from the last loaded value. isCacheExpired and
 * isCheckInAvailable apply one calendar-day rule, to the last response time and to the stored
 * do-not-show-today time.
 */
package com.zenvitec.buzzad.benefit.base.internal.dailyreward.presentation

import androidx.annotation.RestrictTo
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zenvitec.buzzad.benefit.base.internal.dailyreward.di.DailyRewardProvider
import com.zenvitec.buzzad.benefit.base.internal.dailyreward.domain.model.DailyReward
import com.zenvitec.buzzad.benefit.base.internal.dailyreward.domain.usecase.FetchDailyRewardUseCase
import com.zenvitec.buzzad.benefit.base.internal.dailyreward.domain.usecase.GetDailyRewardUseCase
import com.zenvitec.buzzad.benefit.base.internal.dailyreward.domain.usecase.GetDoNotShowTodayCheckedTimestampUseCase
import com.zenvitec.buzzad.benefit.base.internal.dailyreward.domain.usecase.HasDailyRewardCacheUseCase
import com.zenvitec.buzzad.benefit.base.internal.dailyreward.domain.usecase.RequestDailyRewardAttendanceUseCase
import com.zenvitec.buzzad.benefit.base.internal.dailyreward.domain.usecase.SetDoNotShowTodayCheckedTimestampUseCase
import com.zenvitec.buzzad.benefit.core.ad.AdError
import io.reactivex.Single
import java.util.Calendar
import java.util.Date

@RestrictTo(RestrictTo.Scope.LIBRARY)
class DailyRewardService(private val unitId: String) {

    private val fetchDailyRewardUseCase: FetchDailyRewardUseCase
    private val getDailyRewardUseCase: GetDailyRewardUseCase
    private val hasDailyRewardCacheUseCase: HasDailyRewardCacheUseCase
    private val requestDailyRewardAttendanceUseCase: RequestDailyRewardAttendanceUseCase
    private val getDoNotShowTodayCheckedTimestampUseCase: GetDoNotShowTodayCheckedTimestampUseCase
    private val setDoNotShowTodayCheckedTimestampUseCase: SetDoNotShowTodayCheckedTimestampUseCase

    private val _dailyRewardData: MutableLiveData<DailyReward> = MutableLiveData()
    val dailyReward: LiveData<DailyReward> = _dailyRewardData

    /**
     * Starts at 0, so isCacheExpired reports true until the first successful response.
     */
    private var lastResponseTimestamp: Long = 0

    init {
        val dailyRewardRepository = DailyRewardProvider.getDailyRewardRepository(unitId)
        fetchDailyRewardUseCase = FetchDailyRewardUseCase(dailyRewardRepository)
        getDailyRewardUseCase = GetDailyRewardUseCase(dailyRewardRepository)
        hasDailyRewardCacheUseCase = HasDailyRewardCacheUseCase(dailyRewardRepository)
        requestDailyRewardAttendanceUseCase = RequestDailyRewardAttendanceUseCase(dailyRewardRepository)
        getDoNotShowTodayCheckedTimestampUseCase = GetDoNotShowTodayCheckedTimestampUseCase(dailyRewardRepository)
        setDoNotShowTodayCheckedTimestampUseCase = SetDoNotShowTodayCheckedTimestampUseCase(dailyRewardRepository)
    }

    /**
     * Stores the given time, which isCheckInAvailable reads back to hide the check-in for the rest
     * of that calendar day.
     */
    fun doNotShowTodayChecked(checkedTimestamp: Long) {
        setDoNotShowTodayCheckedTimestampUseCase.invoke(checkedTimestamp)
    }

    fun hasDailyRewardCache(): Boolean = hasDailyRewardCacheUseCase.invoke()

    fun isCacheExpired(): Boolean {
        return isExpired(lastResponseTimestamp)
    }

    /**
     * True when the stored do-not-show-today time is not today, and also when it is now or in the
     * future.
     */
    fun isCheckInAvailable(): Boolean {
        val checkInLastCheckedTimestamp = getDoNotShowTodayCheckedTimestampUseCase.invoke()
        return isExpired(checkInLastCheckedTimestamp)
    }

    /**
     * Without a loaded reward that carries an entry point callback, this fails at once with
     * NOT_INITIALIZED and never calls the repository.
     */
    fun requestAttendance(): Single<DailyReward> {
        val rewardCallback = dailyReward.value?.entryPoint?.rewardCallback

        if (rewardCallback == null) {
            return Single.error(AdError(AdError.AdErrorType.NOT_INITIALIZED))
        }

        return requestDailyRewardAttendanceUseCase.invoke(rewardCallback)
            .flatMap { cacheAttendanceReward(this, it) }
            .onErrorResumeNext { t -> clearAttendanceRewardOnError(this, t) }
    }

    /**
     * On success the new reward replaces the LiveData value, and on failure the value is cleared
     * to null, so observers never keep a stale reward after an error.
     */
    fun loadDailyReward(): Single<DailyReward> {
        return getDailyRewardUseCase.invoke()
            .flatMap { cacheReward(this, it) }
            .onErrorResumeNext { throwable -> clearRewardOnError(this, throwable) }
    }

    /**
     * Assigning value calls LiveData.setValue, which must run on the main thread, so the upstream
     * Single has to emit there.
     */
    private fun cacheReward(service: DailyRewardService, dailyReward: DailyReward): Single<DailyReward> {
        service.lastResponseTimestamp = System.currentTimeMillis()
        service._dailyRewardData.value = dailyReward
        return Single.just(dailyReward)
    }

    private fun cacheAttendanceReward(service: DailyRewardService, dailyReward: DailyReward): Single<DailyReward> {
        service.lastResponseTimestamp = System.currentTimeMillis()
        service._dailyRewardData.value = dailyReward
        return Single.just(dailyReward)
    }

    private fun clearRewardOnError(service: DailyRewardService, throwable: Throwable): Single<DailyReward> {
        service._dailyRewardData.value = null
        return Single.error(throwable)
    }

    private fun clearAttendanceRewardOnError(service: DailyRewardService, throwable: Throwable): Single<DailyReward> {
        service._dailyRewardData.value = null
        return Single.error(throwable)
    }

    /**
     * A past time that is equal to or later than now counts as expired. Otherwise the two times
     * are compared by calendar day in the default time zone, so 23:59 on one day and 00:01 on the
     * next count as expired even though only two minutes passed.
     */
    private fun isExpired(pastTimestamp: Long): Boolean {
        val currentTimestamp = System.currentTimeMillis()
        if (pastTimestamp >= currentTimestamp) {
            return true
        }

        return !isSameDay(toCalendar(pastTimestamp), toCalendar(currentTimestamp))
    }

    private fun toCalendar(timestamp: Long): Calendar {
        val cal = Calendar.getInstance()
        cal.time = Date(timestamp)
        return cal
    }

    /**
     * Year must match as well as DAY_OF_YEAR, or the same day number in two different years would
     * count as the same day.
     */
    private fun isSameDay(calendar1: Calendar, calendar2: Calendar): Boolean {
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
            calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR)
    }

    companion object {
        private val instances = mutableMapOf<String, DailyRewardService>()

        /**
         * Creates the service on the first request for a unit id and returns that same instance on
         * every later request.
         */
        fun getInstance(unitId: String): DailyRewardService {
            if (!instances.containsKey(unitId)) {
                instances[unitId] = DailyRewardService(unitId)
            }
            return instances[unitId]!!
        }
    }
}
