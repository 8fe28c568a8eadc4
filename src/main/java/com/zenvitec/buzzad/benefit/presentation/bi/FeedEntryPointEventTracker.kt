/*
 * Sends feed entry and carousel events to BenefitBI, tagged with one unit id. trackEvent turns the
 * enums into their string keys. It then merges the caller's attributes with a class id and version
 * taken from a fixed dictionary of known type and name pairs.
 */
package com.zenvitec.buzzad.benefit.presentation.bi

import androidx.annotation.VisibleForTesting
import com.zenvitec.buzzad.benefit.BenefitBI

class FeedEntryPointEventTracker(private val unitId: String) {

    /**
     * toString returns the key that is sent as the event type string.
     */
    enum class EventType(private val key: String) {
        CAROUSEL_SLIDE_SHOW("carousel_slide_show"),
        CAROUSEL_SLIDE_CLICK("carousel_slide_click"),
        CAROUSEL_LINK_SHOW("carousel_link_show"),
        CAROUSEL_LINK_CLICK("carousel_link_click"),
        SWIPE("swipe")
        ;
        override fun toString() = key
    }

    enum class EventName(private val key: String) {
        FEED_ENTRY("feed_entry"),
        CAROUSEL("carousel")
        ;
        override fun toString() = key
    }

    enum class EventAttributeKey(private val key: String) {
        EVENT_CLASS_ID("event_class_id"),
        EVENT_CLASS_VERSION("event_class_version"),
        UNIT_ID("unit_id")
        ;
        override fun toString() = key
    }

    data class EventClass(val eventType: EventType, val eventName: EventName)
    data class EventClassInfo(val uuid: String, val version: Int)


    @VisibleForTesting
    val eventClassDictionary =
        mapOf(
            EventClass(EventType.CAROUSEL_SLIDE_SHOW, EventName.FEED_ENTRY) to EventClassInfo("9914bbf4-b3a4-4d1d-a1be-ebdd94ef172e", 1),
            EventClass(EventType.CAROUSEL_SLIDE_CLICK, EventName.FEED_ENTRY) to EventClassInfo("b34b5ba2-dde0-445d-a444-081f408835ce", 1),
            EventClass(EventType.CAROUSEL_LINK_SHOW, EventName.FEED_ENTRY) to EventClassInfo("39f983f4-4728-46cb-82f3-2bce12b2aa9a", 1),
            EventClass(EventType.CAROUSEL_LINK_CLICK, EventName.FEED_ENTRY) to EventClassInfo("7b8523c2-334d-4499-a6fe-29e42fe28121", 1),
            EventClass(EventType.SWIPE, EventName.CAROUSEL) to EventClassInfo("32e5b8ea-093a-4378-b67e-3ce0f6b81345", 1)
        ).withDefault { null }
    
    private fun buildEventAttributes(eventType: EventType, eventName: EventName, attributes: Map<String, Any>?) : Map<String, Any>? {
        val eventAttributes = mutableMapOf<String, Any>()
        attributes?.let {
            eventAttributes.putAll(it)
        }
        
        // These entries are added after the caller's map, so they overwrite caller keys with the
        // same names.
        eventClassDictionary[EventClass(eventType, eventName)]?.let { eventClassInfo ->
            eventAttributes.put(EventAttributeKey.EVENT_CLASS_ID.toString(), eventClassInfo.uuid)
            eventAttributes.put(EventAttributeKey.EVENT_CLASS_VERSION.toString(), eventClassInfo.version)
        }

        // An empty result is sent as null, which happens when no attributes are given and the pair
        // is not in the dictionary.
        if (eventAttributes.isEmpty()) {
            return null
        } else {
            return eventAttributes
        }
    }

    /**
     * The overloads let Java callers omit the attributes argument.
     */
    @JvmOverloads
    fun trackEvent(eventType: EventType, eventName: EventName, attributes: Map<String, Any>? = null) {
        BenefitBI.trackEvent(
            unitId,
            eventType.toString(),
            eventName.toString(),
            buildEventAttributes(eventType, eventName, attributes)
        )
    }
}
