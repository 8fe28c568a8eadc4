/*
 * Persists the preview message's timestamps and frequency-capping counters in DataStore, one Long
 * per key. Each load reads its key and substitutes a default when the store returns null, and each
 * save overwrites the key without checks. The class keeps no state of its own, so incrementing,
 * daily resets and comparisons are done by callers through these load/save pairs.
 */
package com.zenvitec.buzzad.benefit.pop.preview.data.source.local

import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.pop.preview.data.CustomPreviewMessageStateDataSource
import javax.inject.Inject

class CustomPreviewMessageStateLocalDataSource @Inject constructor(
    val dataStore: DataStore
) : CustomPreviewMessageStateDataSource {

    /**
     * Every key is distinct and shares a common prefix with the config key, so the state values
     * and the saved config can sit in the same DataStore without clashing.
     */
    companion object {
        private const val KEY_CUSTOM_PREVIEW_MESSAGE_LAST_UPDATED_TIME = "com.zenvitec.buzzad.benefit.pop.KEY_CUSTOM_PREVIEW_MESSAGE_LAST_UPDATED_TIME"
        private const val KEY_CUSTOM_PREVIEW_MESSAGE_LAST_SHOWN_TIME = "com.zenvitec.buzzad.benefit.pop.KEY_CUSTOM_PREVIEW_MESSAGE_LAST_SHOWN_TIME"
        private const val KEY_CUSTOM_PREVIEW_MESSAGE_DAILY_IMPRESSION_COUNT = "com.zenvitec.buzzad.benefit.pop.KEY_CUSTOM_PREVIEW_MESSAGE_DAILY_IMPRESSION_COUNT"
        private const val KEY_CUSTOM_PREVIEW_MESSAGE_TOTAL_IMPRESSION_COUNT = "com.zenvitec.buzzad.benefit.pop.KEY_CUSTOM_PREVIEW_MESSAGE_TOTAL_IMPRESSION_COUNT"
        private const val KEY_CUSTOM_PREVIEW_MESSAGE_DAILY_CLICK_COUNT = "com.zenvitec.buzzad.benefit.pop.KEY_CUSTOM_PREVIEW_MESSAGE_DAILY_CLICK_COUNT"
        private const val KEY_CUSTOM_PREVIEW_MESSAGE_TOTAL_CLICK_COUNT = "com.zenvitec.buzzad.benefit.pop.KEY_CUSTOM_PREVIEW_MESSAGE_TOTAL_CLICK_COUNT"
        private const val KEY_CUSTOM_PREVIEW_MESSAGE_LAST_FREQUENCY_CAPPING_UPDATED = "com.zenvitec.buzzad.benefit.pop.KEY_CUSTOM_PREVIEW_MESSAGE_LAST_FREQUENCY_CAPPING_UPDATED"
    }

    /**
     * A missing value reads as -1, so "never set" can be told apart from any stored non-negative
     * timestamp; a stored -1 would look the same as no value.
     */
    override fun loadLastUpdatedTime(): Long =
        dataStore.get(KEY_CUSTOM_PREVIEW_MESSAGE_LAST_UPDATED_TIME, Long::class.java) ?: -1L

    override fun loadLastShownTime(): Long =
        dataStore.get(KEY_CUSTOM_PREVIEW_MESSAGE_LAST_SHOWN_TIME, Long::class.java) ?: -1L

    /**
     * Counters default to 0 when absent, so a fresh store starts with zero impressions and clicks.
     */
    override fun loadDailyImpressionCount(): Long =
        dataStore.get(KEY_CUSTOM_PREVIEW_MESSAGE_DAILY_IMPRESSION_COUNT, Long::class.java) ?: 0L

    override fun loadTotalImpressionCount(): Long =
        dataStore.get(KEY_CUSTOM_PREVIEW_MESSAGE_TOTAL_IMPRESSION_COUNT, Long::class.java) ?: 0L

    override fun loadDailyClickCount(): Long =
        dataStore.get(KEY_CUSTOM_PREVIEW_MESSAGE_DAILY_CLICK_COUNT, Long::class.java) ?: 0L

    override fun loadTotalClickCount(): Long =
        dataStore.get(KEY_CUSTOM_PREVIEW_MESSAGE_TOTAL_CLICK_COUNT, Long::class.java) ?: 0L

    /**
     * Unlike the two times above, this one defaults to 0 rather than -1, so a caller comparing it
     * with the current time sees a very old timestamp when it was never saved.
     */
    override fun loadLastFrequencyCappingUpdatedTime(): Long =
        dataStore.get(KEY_CUSTOM_PREVIEW_MESSAGE_LAST_FREQUENCY_CAPPING_UPDATED, Long::class.java) ?: 0L

    /**
     * Saves replace the previous value outright; an increment is a load followed by a save done by
     * the caller, with nothing here combining the two steps.
     */
    override fun saveLastUpdatedTime(lastUpdatedTime: Long) {
        dataStore.set(KEY_CUSTOM_PREVIEW_MESSAGE_LAST_UPDATED_TIME, lastUpdatedTime)
    }

    override fun saveLastShownTime(lastShownTime: Long) {
        dataStore.set(KEY_CUSTOM_PREVIEW_MESSAGE_LAST_SHOWN_TIME, lastShownTime)
    }

    override fun saveDailyImpressionCount(count: Long) {
        dataStore.set(KEY_CUSTOM_PREVIEW_MESSAGE_DAILY_IMPRESSION_COUNT, count)
    }

    override fun saveTotalImpressionCount(count: Long) {
        dataStore.set(KEY_CUSTOM_PREVIEW_MESSAGE_TOTAL_IMPRESSION_COUNT, count)
    }

    override fun saveDailyClickCount(count: Long) {
        dataStore.set(KEY_CUSTOM_PREVIEW_MESSAGE_DAILY_CLICK_COUNT, count)
    }

    override fun saveTotalClickCount(count: Long) {
        dataStore.set(KEY_CUSTOM_PREVIEW_MESSAGE_TOTAL_CLICK_COUNT, count)
    }

    override fun saveLastFrequencyCappingUpdatedTime(lastFrequencyCappingUpdatedTime: Long) {
        dataStore.set(KEY_CUSTOM_PREVIEW_MESSAGE_LAST_FREQUENCY_CAPPING_UPDATED, lastFrequencyCappingUpdatedTime)
    }
}
