/*
 * Reports profile-screen analytics events for one unit to BenefitBI. Each call takes an event type
 * and name and looks up a fixed class id and version for that pair. Those are merged into the
 * caller's attributes before forwarding. The enums' toString results supply the strings that are
 * sent for types, names and attribute keys and values.
 */
package com.zenvitec.buzzad.benefit.profile.bi

import com.zenvitec.buzzad.benefit.BenefitBI

class ProfileEventTracker(
    private val unitId: String,
) {
    /**
     * Class id and version for each known type/name pair. withDefault only affects getValue, so a
     * plain lookup of an unknown pair still returns null.
     */
    private val eventClassInfos: Map<EventClass, EventClassInfo?> = mapOf(
        EventClass(
            EventType.PROFILE,
            EventName.SHOW
        ) to EventClassInfo("e291d456-64d0-4be4-a612-2e5fdddb3039", 1),
        EventClass(
            EventType.PROFILE,
            EventName.SKIP
        ) to EventClassInfo("05dbb7ae-bc37-42b6-ae83-9ce436263eb6", 1),
        EventClass(
            EventType.PROFILE,
            EventName.CLOSE
        ) to EventClassInfo("fc80513b-45f1-4192-9097-7ee4cc1380fd", 1),
        EventClass(
            EventType.PROFILE,
            EventName.TRY_SUBMIT
        ) to EventClassInfo("b98f0fdc-81d8-41e8-963c-28e4d6f3fee3", 1),
        EventClass(
            EventType.PROFILE,
            EventName.SUBMIT_SUCCESS
        ) to EventClassInfo("a175afac-ba5a-4216-a140-9064712c42a9", 1),
        EventClass(
            EventType.PROFILE,
            EventName.SUBMIT_FAILED
        ) to EventClassInfo("1a84d003-dd0e-45e5-a21b-11e7eeb118eb", 1),
    ).withDefault { null }

    private fun buildEventAttributes(
        eventType: EventType,
        eventName: EventName,
        eventAttributes: Map<String, Any?>?,
    ): Map<String, Any?>? {
        // Caller attributes are copied first, so event_class_id and event_class_version overwrite
        // any caller keys with the same names.
        val params: MutableMap<String, Any?> = mutableMapOf()
        if (eventAttributes != null) {
            params.putAll(eventAttributes)
        }

        val eventClassInfo = eventClassInfos[EventClass(eventType, eventName)]
        if (eventClassInfo != null) {
            params["event_class_id"] = eventClassInfo.uuid
            params["event_class_version"] = eventClassInfo.version
        }

        // Returns null rather than an empty map when there is nothing to send.
        return if (params.isNotEmpty()) params else null
    }

    fun trackEvent(eventType: EventType, eventName: EventName) {
        this.trackEvent(eventType, eventName, null)
    }

    fun trackEvent(
        eventType: EventType,
        eventName: EventName,
        eventAttributes: Map<String, Any?>?,
    ) {
        // Type and name are sent as their keys through toString; for example, PROFILE and
        // TRY_SUBMIT become "profile" and "try_submit".
        BenefitBI.trackEvent(
            unitId,
            eventType.toString(),
            eventName.toString(),
            buildEventAttributes(eventType, eventName, eventAttributes)
        )
    }

    /**
     * Lookup key for the table; data-class equality lets a newly built pair find its entry.
     */
    data class EventClass(val eventType: EventType, val eventName: EventName)
    data class EventClassInfo(
        val uuid: String,
        val version: Int,
    )

    enum class EventType(private val key: String) {
        PROFILE("profile");

        override fun toString(): String {
            return key
        }
    }

    enum class EventName(private val key: String) {
        SHOW("show"),
        SKIP("skip"),
        CLOSE("close"),
        TRY_SUBMIT("try_submit"),
        SUBMIT_SUCCESS("submit_success"),
        SUBMIT_FAILED("submit_failed");

        override fun toString(): String {
            return key
        }
    }

    /**
     * Key and values for the reason attribute; for example, REASON with GENDER yields
     * reason=gender once both are converted with toString.
     */
    enum class EventAttributesKey(private val key: String) {
        REASON("reason");

        override fun toString(): String {
            return key
        }
    }

    enum class EventAttributesReasonValue(private val key: String) {
        BIRTH_YEAR("birth_year"),
        GENDER("gender"),
        UNKNOWN("unknown");

        override fun toString(): String {
            return key
        }
    }
}
