/*
 * Combines three sources: localDataSource holds the current config, stateDataSource holds times
 * and counts, and remoteDataSource is used only to fetch. fetchConfig stamps the last-updated time
 * on success and hands the config to its listener without saving it; saveConfig stores it.
 * shouldUpdate says when another fetch is due. canShowCustomPreviewMessage checks the kept config
 * against the counts, which increaseImpressionCount and increaseClickCount raise and
 * resetFrequencyCappingCountIfNeeded clears each new day.
 */
package com.zenvitec.buzzad.benefit.pop.preview.data.repository

import com.zenvitec.buzzad.benefit.pop.preview.data.CustomPreviewMessageConfigDataSource
import com.zenvitec.buzzad.benefit.pop.preview.data.CustomPreviewMessageStateDataSource
import com.zenvitec.buzzad.benefit.pop.preview.domain.CustomPreviewMessageRepository
import com.zenvitec.buzzad.benefit.pop.preview.domain.model.CustomPreviewMessageConfig
import com.zenvitec.buzzad.benefit.pop.util.PopRemoteConfig
import java.util.Calendar

/**
 * The custom preview message: the config fetched from the server (again once an hour while the
 * remote config enables the message) and kept locally, and the frequency caps it shows under.
 */
class CustomPreviewMessageRepositoryImpl(
    private val remoteDataSource: CustomPreviewMessageConfigDataSource,
    private val stateDataSource: CustomPreviewMessageStateDataSource,
    private val localDataSource: CustomPreviewMessageConfigDataSource,
    private val popRemoteConfig: PopRemoteConfig,
) : CustomPreviewMessageRepository {

    override val customPreviewMessageConfig: CustomPreviewMessageConfig?
        get() = loadConfig()
    /**
     * Each getter reads the local config again on every access and gives an empty string when none
     * is kept.
     */
    override val landingUrl: String
        get() = loadConfig()?.landingUrl ?: ""
    override val message: String
        get() = loadConfig()?.message ?: ""
    override val iconUrl: String
        get() = loadConfig()?.iconUrl ?: ""

    override fun loadConfig(): CustomPreviewMessageConfig? = localDataSource.loadConfig()

    /**
     * A null config (the unit has no message) deletes the kept one; another message starts its
     * counts over.
     */
    override fun saveConfig(customPreviewMessageConfig: CustomPreviewMessageConfig?) {
        if (customPreviewMessageConfig == null) {
            localDataSource.deleteConfig()
            return
        }
        // A first config has no kept id to match, so it also resets the counts; a config with the
        // same id keeps its counts even if its other fields changed.
        if (loadConfig()?.id != customPreviewMessageConfig.id) {
            resetFrequencyCappingCount()
        }
        localDataSource.saveConfig(customPreviewMessageConfig)
    }

    override fun loadDailyImpressionCount() = stateDataSource.loadDailyImpressionCount()
    override fun resetDailyImpressionCount() = stateDataSource.saveDailyImpressionCount(0)
    /**
     * Each increase loads the stored count and saves it plus one; a reset saves 0.
     */
    override fun increaseDailyImpressionCount() = stateDataSource.saveDailyImpressionCount(loadDailyImpressionCount() + 1)
    override fun loadTotalImpressionCount() = stateDataSource.loadTotalImpressionCount()
    override fun resetTotalImpressionCount() = stateDataSource.saveTotalImpressionCount(0)
    override fun increaseTotalImpressionCount() = stateDataSource.saveTotalImpressionCount(loadTotalImpressionCount() + 1)
    override fun loadDailyClickCount() = stateDataSource.loadDailyClickCount()
    override fun resetDailyClickCount() = stateDataSource.saveDailyClickCount(0)
    override fun increaseDailyClickCount() = stateDataSource.saveDailyClickCount(loadDailyClickCount() + 1)
    override fun loadTotalClickCount() = stateDataSource.loadTotalClickCount()
    override fun resetTotalClickCount() = stateDataSource.saveTotalClickCount(0)
    override fun increaseTotalClickCount() = stateDataSource.saveTotalClickCount(loadTotalClickCount() + 1)
    override fun loadLastFrequencyCappingUpdatedTime() = stateDataSource.loadLastFrequencyCappingUpdatedTime()
    override fun resetLastFrequencyCappingUpdatedTime() = stateDataSource.saveLastFrequencyCappingUpdatedTime(0)
    override fun updateLastFrequencyCappingUpdatedTime() = stateDataSource.saveLastFrequencyCappingUpdatedTime(System.currentTimeMillis())

    override fun resetDailyFrequencyCappingCount() {
        resetDailyImpressionCount()
        resetDailyClickCount()
    }

    override fun resetFrequencyCappingCount() {
        resetDailyFrequencyCappingCount()
        resetTotalImpressionCount()
        resetTotalClickCount()
        // Stamping the time here keeps resetFrequencyCappingCountIfNeeded from clearing the daily
        // counts again on the same day.
        updateLastFrequencyCappingUpdatedTime()
    }

    override fun increaseImpressionCount() {
        increaseDailyImpressionCount()
        increaseTotalImpressionCount()
    }

    override fun increaseClickCount() {
        increaseDailyClickCount()
        increaseTotalClickCount()
    }

    override fun shouldUpdate(): Boolean {
        if (!popRemoteConfig.customPreviewMessageEnabled) return false
        val lastUpdatedTime = loadLastUpdatedTime()
        // A stored -1 counts as never fetched and fetches at once; otherwise a fetch at 10:00
        // makes the next one due at 11:00 or later.
        return lastUpdatedTime == -1L || System.currentTimeMillis() - lastUpdatedTime >= UPDATE_INTERVAL_MILLIS
    }

    /**
     * The daily counts start over on the first call of a new day.
     */
    override fun resetFrequencyCappingCountIfNeeded() {
        // Compares calendar days in the default time zone, so an old stamp such as 0 falls on
        // another day and the first call resets.
        if (dayOf(loadLastFrequencyCappingUpdatedTime()) != dayOf(System.currentTimeMillis())) {
            resetDailyFrequencyCappingCount()
            updateLastFrequencyCappingUpdatedTime()
        }
    }

    override fun canShowCustomPreviewMessage(timestampInMillis: Long): Boolean {
        val config = loadConfig() ?: return false
        // A config with an empty message never shows, and neither does any config while the remote
        // config disables the message.
        if (!popRemoteConfig.customPreviewMessageEnabled || config.message.isEmpty()) return false
        if (!isValidPeriodAndTime(timestampInMillis, config)) return false
        val lastShownTime = loadLastShownTime()
        // With intervalMillis 600000 and a last show at 12:00, the message can't show before
        // 12:10; a stored -1 skips this check.
        if (lastShownTime != -1L && timestampInMillis - lastShownTime < config.intervalMillis) return false
        // Every cap must hold; a cap of 0 or less means no cap, so underCap(5, 0) is true while
        // underCap(3, 3) is false.
        return underCap(loadDailyImpressionCount(), config.dailyImpressionCap) &&
            underCap(loadTotalImpressionCount(), config.totalImpressionCap) &&
            underCap(loadDailyClickCount(), config.dailyClickCap) &&
            underCap(loadTotalClickCount(), config.totalClickCap)
    }

    /**
     * Within the period (an end of 0 is open) and the hours of the day [startHour, endHour).
     */
    override fun isValidPeriodAndTime(timestampInMillis: Long, customPreviewMessageConfig: CustomPreviewMessageConfig): Boolean {
        if (timestampInMillis < customPreviewMessageConfig.startAt) return false
        if (customPreviewMessageConfig.endAt > 0 && timestampInMillis > customPreviewMessageConfig.endAt) return false
        val hour = Calendar.getInstance().apply { timeInMillis = timestampInMillis }.get(Calendar.HOUR_OF_DAY)
        // startAt and endAt themselves lie inside the period; hours come from the default time
        // zone, so startHour 9 and endHour 18 allow 09:00 to 17:59.
        return hour >= customPreviewMessageConfig.startHour && hour < customPreviewMessageConfig.endHour
    }

    override fun loadLastUpdatedTime() = stateDataSource.loadLastUpdatedTime()
    override fun saveLastUpdatedTime(lastUpdatedTime: Long) = stateDataSource.saveLastUpdatedTime(lastUpdatedTime)
    override fun loadLastShownTime() = stateDataSource.loadLastShownTime()
    override fun saveLastShownTime(lastShownTime: Long) = stateDataSource.saveLastShownTime(lastShownTime)

    override fun fetchConfig(unitId: String, onFetchedListener: CustomPreviewMessageRepository.OnFetchedListener) {
        remoteDataSource.fetchConfig(unitId, object : CustomPreviewMessageConfigDataSource.OnFetchedListener {
            override fun onSuccess(customPreviewMessageConfig: CustomPreviewMessageConfig?) {
                // Only success is stamped, including the null result for a unit with no message,
                // so after a failed fetch shouldUpdate stays true on the next check.
                saveLastUpdatedTime(System.currentTimeMillis())
                onFetchedListener.onSuccess(customPreviewMessageConfig)
            }

            // A failure calls nothing on the caller's listener, so the caller is never told.
            override fun onFail() = Unit
        })
    }

    private fun underCap(count: Long, cap: Long) = cap <= 0 || count < cap

    private fun dayOf(timestampInMillis: Long): Int =
        Calendar.getInstance().apply { timeInMillis = timestampInMillis }.let { it.get(Calendar.YEAR) * 1000 + it.get(Calendar.DAY_OF_YEAR) }

    companion object {
        /**
         * One hour.
         */
        private const val UPDATE_INTERVAL_MILLIS = 60 * 60 * 1000L
    }
}
