/*
 * Sends native-ad analytics events to BenefitBI, tagged with the unit id injected at construction.
 * Each call turns its enum type and name into string keys and builds an attribute map. The map
 * holds the caller's attributes plus a class id and version, looked up by the (type, name) pair in
 * a fixed dictionary.
 */
package com.zenvitec.buzzad.benefit.presentation.bi

import androidx.annotation.VisibleForTesting
import com.zenvitec.buzzad.benefit.BenefitBI
import com.zenvitec.buzzad.benefit.presentation.di.NativeUnitId
import javax.inject.Inject

internal class NativeEventTracker @Inject constructor(@NativeUnitId private val unitId: String) {

    internal data class EventClassInfo(
        val uuid: String,
        val version: Int
    )

    @VisibleForTesting
    val eventClassDictionary = mapOf(
        EventClass(
            eventType = EventType.NATIVE_TO_FEED_OVERLAY_SHOW,
            eventName = EventName.FEED_ENTRY
        ) to EventClassInfo("04447d7f-d0c3-469e-a1e6-2278203c7cb6", 1),
        EventClass(
            eventType = EventType.NATIVE_TO_FEED_OVERLAY_CLICK,
            eventName = EventName.FEED_ENTRY
        ) to EventClassInfo("322e805c-8a2e-46c4-b0ae-2c6f9d18928e", 1)
    )

    /**
     * Data-class equality lets a newly built EventClass find the matching entry in
     * eventClassDictionary.
     */
    internal data class EventClass(
        val eventType: EventType,
        val eventName: EventName
    )

    internal enum class EventAttributeKey(private val key: String) {
        EVENT_CLASS_ID("event_class_id"),
        EVENT_CLASS_VERSION("event_class_version"),
        WITH_BASE_REWARD("with_base_reward");

        /**
         * The snake_case key, not the enum name, is what becomes the attribute map key sent with
         * the event.
         */
        override fun toString(): String = key
    }

    internal enum class EventType(private val key: String) {
        NATIVE_TO_FEED_OVERLAY_SHOW("native_to_feed_overlay_show"),
        NATIVE_TO_FEED_OVERLAY_CLICK("native_to_feed_overlay_click");

        override fun toString(): String = key
    }

    internal enum class EventName(private val key: String) {
        FEED_ENTRY("feed_entry");

        override fun toString(): String = key
    }

    private fun buildEventAttributes(
        eventType: EventType,
        eventName: EventName,
        attributes: Map<String, Any?>?
    ): Map<String, Any?>? {
        // The caller's map is copied, so adding class attributes never changes it.
        val newAttributes = mutableMapOf<String, Any?>()
        if (attributes != null) {
            newAttributes.putAll(attributes)
        }

        val eventClassInfo = eventClassDictionary[EventClass(eventType, eventName)]

        return if (eventClassInfo != null) {
            // Set after putAll, so these values replace any same-named keys the caller passed.
            newAttributes[EventAttributeKey.EVENT_CLASS_ID.toString()] = eventClassInfo.uuid
            newAttributes[EventAttributeKey.EVENT_CLASS_VERSION.toString()] =
                eventClassInfo.version

            if (newAttributes.isEmpty()) {
                null
            } else {
                newAttributes
            }
        } else {
            // Null attributes with no dictionary match give an empty map, so null is sent instead.
            if (newAttributes.isEmpty()) {
                null
            } else {
                newAttributes
            }
        }
    }

    fun trackEvent(eventType: EventType, eventName: EventName) {
        // Passes null, so only dictionary attributes, if any, are sent.
        trackEvent(eventType, eventName, null)
    }

    fun trackEvent(eventType: EventType, eventName: EventName, attributes: Map<String, Any?>?) {
        // Type and name go out as their snake_case keys, e.g. "native_to_feed_overlay_show" and
        // "feed_entry".
        BenefitBI.trackEvent(
            unitId,
            eventType.toString(),
            eventName.toString(),
            buildEventAttributes(eventType, eventName, attributes)
        )
    }
}
