/*
 * Sends interstitial analytics events to BenefitBI, tagging each with the unit id given at
 * construction. Each event is a type and name pair, sent as the enums' lowercase keys. Before
 * sending, buildAttributes copies the caller's attributes. If the pair is listed in
 * eventClassDictionary, it also adds the class id and version.
 */
package com.zenvitec.buzzad.benefit.presentation.interstitial.bi

import androidx.annotation.VisibleForTesting
import com.zenvitec.buzzad.benefit.BenefitBI

class InterstitialEventTracker constructor(private val unitId: String) {

    /**
     * toString returns the wire key, so trackEvent can pass these enums straight to BenefitBI as
     * strings.
     */
    enum class EventType(private val key: String) {
        PAGE_VIEW("page_view"),
        INTERSTITIAL_SHOW("interstitial_show"),
        INTERSTITIAL_CLICK("interstitial_click");

        override fun toString(): String {
            return key
        }
    }

    enum class EventName(private val key: String) {
        INTERSTITIAL("interstitial"),
        FEED_ENTRY("feed_entry");

        override fun toString(): String {
            return key
        }
    }

    enum class EventAttributeKey(private val key: String) {
        EVENT_CLASS_ID("event_class_id"),
        EVENT_CLASS_VERSION("event_class_version");

        override fun toString(): String {
            return key
        }
    }

    data class EventClass(
        val eventType: EventType,
        val eventName: EventName
    )

    data class EventClassInfo(
        val uuid: String,
        val version: Int
    )

    /**
     * Only the two FEED_ENTRY pairs listed here get class attributes; any other pair, such as
     * PAGE_VIEW with INTERSTITIAL, is sent with the caller's attributes alone.
     */
    @VisibleForTesting
    val eventClassDictionary = mapOf(
        // Interstitial
        EventClass(EventType.INTERSTITIAL_SHOW, EventName.FEED_ENTRY) to EventClassInfo("20c495dc-e9bb-428c-888c-80a836f94797", 1),
        EventClass(EventType.INTERSTITIAL_CLICK, EventName.FEED_ENTRY) to EventClassInfo("46230a10-a768-4cec-a944-f41a093b38de", 1)
    )

    private fun buildAttributes(
        eventType: EventType,
        eventName: EventName,
        attributes: Map<String, Any>?
    ): Map<String, Any>? {
        val mutableAttributes = mutableMapOf<String, Any>()
        attributes?.let { mutableAttributes.putAll(it) }

        /**
         * These entries are written after putAll, so they overwrite any caller attribute using the
         * same keys.
         */
        eventClassDictionary[EventClass(eventType, eventName)]?.let {
            mutableAttributes[EventAttributeKey.EVENT_CLASS_ID.toString()] = it.uuid
            mutableAttributes[EventAttributeKey.EVENT_CLASS_VERSION.toString()] = it.version
        }

        /**
         * Returns null rather than an empty map, e.g. PAGE_VIEW/INTERSTITIAL with null attributes
         * gives null, while INTERSTITIAL_SHOW/FEED_ENTRY gives a two-entry map.
         */
        return if (mutableAttributes.isNotEmpty()) mutableAttributes else null
    }

    /**
     * Track event
     * @param eventType event type
     * @param eventName event name
     * @param attributes event attributes
     */
    @JvmOverloads
    fun trackEvent(
        eventType: EventType,
        eventName: EventName,
        attributes: Map<String, Any>? = null
    ) {
        BenefitBI.trackEvent(
            unitId,
            eventType.toString(),
            eventName.toString(),
            buildAttributes(eventType, eventName, attributes)
        )
    }

}
