/*
 * Sends push and notification analytics events to BenefitBI, tagging known event kinds with a
 * class id and version. Each trackEvent call turns its two enums into their lowercase keys through
 * toString. buildAttributes then merges the caller's attributes with the entry looked up for the
 * (type, name) pair. The lookup table is fixed when the tracker is built and is only read after
 * that.
 */
package com.zenvitec.buzzad.benefit.presentation.notification.bi

import androidx.annotation.VisibleForTesting
import com.zenvitec.buzzad.benefit.BenefitBI

class PushEventTracker {

    /**
     * Pairs missing here, such as APP with CTA, are still sent, just without the class id and
     * version attributes.
     */
    private val eventClassInfos: Map<EventClass, EventClassInfo> = mapOf(
        EventClass(EventType.NOTIFICATION_CLICK, EventName.NOTIFICATION) to EventClassInfo("e2ff3ee8-f626-4149-ab54-89a14f0a3683", 1),
        EventClass(EventType.APP, EventName.SETTING_STARTED) to EventClassInfo("420b8b1e-1b35-4eb4-911a-b5d7addcb9e5", 1),
        EventClass(EventType.APP, EventName.ENABLED) to EventClassInfo("4ef4a1d0-65c2-4c8a-8af0-bb3bcf6872fc", 1),
        EventClass(EventType.PUSH_NOTIFY, EventName.FEED_ENTRY) to EventClassInfo("1a0f14a6-3762-4545-88fe-ad6e9a459ad8", 1),
        EventClass(EventType.PUSH_CLICK, EventName.FEED_ENTRY) to EventClassInfo("5c8e3fde-0128-4a12-bc51-759350a212c7", 1),
        EventClass(EventType.PUSH_SERVICE_NOTI_CLICK, EventName.FEED_ENTRY) to EventClassInfo("f0f7c473-1e13-471d-b5e3-5c38f6726575", 1),
    )

    @VisibleForTesting
    fun getEventClassDictionary(): Map<EventClass, EventClassInfo> = eventClassInfos

    fun trackEvent(eventType: EventType, eventName: EventName) {
        trackEvent(eventType, eventName, null)
    }

    fun trackEvent(eventType: EventType, eventName: EventName, attributes: Map<String, Any>?) {
        BenefitBI.trackEvent(
            "",
            eventType.toString(),
            eventName.toString(),
            buildAttributes(eventType, eventName, attributes)
        )
    }

    private fun buildAttributes(
        eventType: EventType,
        eventName: EventName,
        attributes: Map<String, Any>?
    ): Map<String, Any>? {
        val result = mutableMapOf<String, Any>().apply {
            // Caller attributes go in first, so the class id and version written below replace any
            // caller values under those two keys.
            attributes?.let { putAll(it) }

            eventClassInfos[EventClass(eventType, eventName)]?.let { eventClassInfo ->
                put(
                    EventAttributeKey.EVENT_CLASS_ID.toString(),
                    eventClassInfo.uuid,
                )
                put(
                    EventAttributeKey.EVENT_CLASS_VERSION.toString(),
                    eventClassInfo.version
                )
            }
        }
        // An empty map becomes null. For example, APP with CTA and no attributes sends null, while
        // APP with ENABLED sends the id and version 1.
        return result.takeIf { it.isNotEmpty() }

    }

    enum class EventType(private val key: String) {
        NOTIFICATION_CLICK("notification_click"),
        APP("app"),
        PUSH_NOTIFY("push_notify"),
        PUSH_CLICK("push_click"),
        PUSH_SERVICE_NOTI_CLICK("push_service_noti_click");

        /**
         * These keys, not the constant names, are what reach BenefitBI.
         */
        override fun toString(): String = key
    }

    enum class EventName(private val key: String) {
        NOTIFICATION("notification"),
        CTA("cta"),
        SETTING_STARTED("setting_started"),
        ENABLED("enabled"),
        FEED_ENTRY("feed_entry");

        override fun toString(): String = key
    }

    enum class EventAttributeKey(private val key: String) {
        EVENT_CLASS_ID("event_class_id"),
        EVENT_CLASS_VERSION("event_class_version");

        override fun toString(): String = key
    }

    /**
     * Key for the lookup table; as a data class it matches by the value of both enums.
     */
    data class EventClass(
        val eventType: EventType,
        val eventName: EventName
    )

    data class EventClassInfo(
        val uuid: String,
        val version: Int
    )
}
