package com.zenvitec.bi.data.filter

import com.zenvitec.bi.data.model.EventData
import org.json.JSONArray

/**
 * Drops the events whose type the BI server asked to filter out (its "event_type_filter").
 */
class EventFilter {
    @Volatile
    private var filteringWords: Set<String> = emptySet()

    fun filterOut(events: Collection<EventData>): Collection<EventData> {
        val words = filteringWords
        return if (words.isEmpty()) events else events.filter { it.type !in words }
    }

    /**
     * A null array (no filter in the answer) keeps the words in force.
     */
    fun updateFilteringWords(words: JSONArray?) {
        if (words == null) {
            return
        }
        filteringWords = (0 until words.length()).mapNotNull { words.optString(it, null) }.toSet()
    }
}
