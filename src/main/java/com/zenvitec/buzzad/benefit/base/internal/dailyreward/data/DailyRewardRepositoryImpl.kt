/*
 * Backs the daily reward of one unit. Calls for the reward and for attendance run on the io
 * scheduler and deliver on the main thread. Each successful answer replaces the in-memory copy
 * whose presence hasDailyRewardCache reports. The do-not-show-today time is kept as a long under
 * one fixed key in the preferences given.
 */
package com.zenvitec.buzzad.benefit.base.internal.dailyreward.data

import android.content.SharedPreferences
import com.zenvitec.buzzad.benefit.base.internal.dailyreward.domain.model.DailyReward
import com.zenvitec.buzzad.benefit.base.internal.dailyreward.domain.repository.DailyRewardRepository
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Asks the service off the main thread and answers on it; keeps the last daily reward in memory and
 * the do-not-show-today time in the unit's preferences.
 */
class DailyRewardRepositoryImpl(
    private val unitId: String,
    private val api: DailyRewardServiceApi,
    private val preferences: SharedPreferences,
) : DailyRewardRepository {
    /**
     * doOnSuccess writes this on an io thread, while hasDailyRewardCache may read it from another
     * thread; volatile makes that write visible to the reader.
     */
    @Volatile
    private var cache: DailyReward? = null

    /**
     * This makes the same call as getDailyReward, kept only for its effect of filling the cache.
     * Nothing is sent until it is subscribed.
     */
    override fun fetchDailyReward(): Completable = getDailyReward().ignoreElement()

    override fun getDailyReward(): Single<DailyReward> = api.getDailyReward(unitId)
        .doOnSuccess { cache = it }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    override fun hasDailyRewardCache(): Boolean = cache != null

    override fun requestAttendance(rewardCallback: String): Single<DailyReward> = api.requestAttendance(unitId, rewardCallback)
        .doOnSuccess { cache = it }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    /**
     * Returns 0 when no time has ever been stored in this preferences file.
     */
    override fun getDoNotShowTodayCheckedTimestamp(): Long = preferences.getLong(KEY_DO_NOT_SHOW_TODAY, 0)

    override fun setDoNotShowTodayCheckedTimestamp(timestamp: Long) {
        // apply writes to disk asynchronously, but a later read sees the new value at once.
        preferences.edit().putLong(KEY_DO_NOT_SHOW_TODAY, timestamp).apply()
    }

    companion object {
        private const val KEY_DO_NOT_SHOW_TODAY = "do_not_show_today_checked_timestamp"
    }
}
