/*
 * Defines what the use case needs from storage and network for the preview message. It covers the
 * current config and its display fields, persisting the config, impression and click counters with
 * their daily and total resets, eligibility checks by timestamp, and an asynchronous fetch
 * reported through a callback.
 */
package com.zenvitec.buzzad.benefit.pop.preview.domain

import com.zenvitec.buzzad.benefit.pop.preview.domain.model.CustomPreviewMessageConfig

interface CustomPreviewMessageRepository {
    val landingUrl: String
    val message: String
    val iconUrl: String
    /**
     * May be null when no config is available, so callers must check it before reading per-config
     * fields.
     */
    val customPreviewMessageConfig: CustomPreviewMessageConfig?

    fun loadConfig(): CustomPreviewMessageConfig?

    fun saveConfig(customPreviewMessageConfig: CustomPreviewMessageConfig?)

    fun loadDailyImpressionCount(): Long
    fun resetDailyImpressionCount()
    fun increaseDailyImpressionCount()
    fun loadTotalImpressionCount(): Long
    fun resetTotalImpressionCount()
    fun increaseTotalImpressionCount()
    fun loadDailyClickCount(): Long
    fun resetDailyClickCount()
    fun increaseDailyClickCount()
    fun loadTotalClickCount(): Long
    fun resetTotalClickCount()
    fun increaseTotalClickCount()
    fun loadLastFrequencyCappingUpdatedTime(): Long
    fun resetLastFrequencyCappingUpdatedTime()
    fun resetDailyFrequencyCappingCount()
    fun resetFrequencyCappingCount()
    fun updateLastFrequencyCappingUpdatedTime()

    /**
     * Combined operations, separate from the daily and total variants listed above; the use case
     * only calls these combined ones.
     */
    fun increaseImpressionCount()
    fun increaseClickCount()

    fun shouldUpdate(): Boolean

    fun resetFrequencyCappingCountIfNeeded()
    /**
     * Takes the timestamp in milliseconds from the caller, so checks can be evaluated for any
     * moment rather than only the current time.
     */
    fun canShowCustomPreviewMessage(timestampInMillis: Long): Boolean
    fun isValidPeriodAndTime(timestampInMillis: Long, customPreviewMessageConfig: CustomPreviewMessageConfig): Boolean

    fun loadLastUpdatedTime(): Long
    fun saveLastUpdatedTime(lastUpdatedTime: Long)
    fun loadLastShownTime(): Long
    fun saveLastShownTime(lastShownTime: Long)

    /**
     * Results arrive only through OnFetchedListener; the listener has no failure callback, and
     * onSuccess may receive null.
     */
    fun fetchConfig(unitId: String, onFetchedListener: OnFetchedListener)

    interface OnFetchedListener {
        fun onSuccess(customPreviewMessageConfig: CustomPreviewMessageConfig?)
    }
}
