/*
 * Sends pop-related analytics events to BenefitBI under the injected unit id, with each event
 * identified by a type string and a name string. Both trackEvent overloads go through
 * withSessionId, which copies the caller's attributes and adds a non-empty session id. The result
 * then goes through buildEventClassAttributes, which adds an event class id and version when the
 * type and name pair appears in eventClassDictionary. The class also implements
 * AttributeMapBuilder by handing every call of that interface to the injected builder, so callers
 * can build attribute maps from the same object.
 */
package com.zenvitec.buzzad.benefit.pop.bi

import androidx.annotation.VisibleForTesting
import com.zenvitec.buzzad.benefit.BenefitBI
import com.zenvitec.buzzad.benefit.pop.di.PopUnitId
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker
import javax.inject.Inject

/**
 * The unit id comes from the PopUnitId qualifier and is passed unchanged as the first argument of
 * every BenefitBI.trackEvent call made here.
 */
class PopEventTracker @Inject constructor(
    @PopUnitId private val unitId: String,
    private val attributeMapBuilder: AttributeMapBuilder
) : AttributeMapBuilder by attributeMapBuilder {

    /**
     * Each constant's key is the string actually sent as the event type. Dictionary lookups use
     * the enum value itself, so renaming a key changes the emitted string but not which class info
     * is attached.
     */
    enum class EventType(private val key: String) {
        FEED_CLICK("feed_click"),
        FEED_SHOW("feed_show"),
        SHOW("show"),
        CLICK("click"),
        POP_CLOSE_DRAG("pop_close_drag"),
        POP_CHANGE_TRANSLUCENT("pop_change_translucent"),
        POP_CHANGE_INVISIBLE("pop_change_invisible"),
        POP_SERVICE_NOTI_CLICK("pop_service_noti_click"),
        ENABLE("enable"),
        DISABLE("disable"),
        POTTO_CLICK("potto_click"),
        POTTO_SHOW("potto_show"),
        PEDOMETER_CLICK("pedometer_click"),
        PEDOMETER_ENABLE("pedometer_enable"),
        PEDOMETER_DISABLE("pedometer_disable"),
        PEDOMETER_COMPLETE("pedometer_complete"),
        PEDOMETER_EARN("pedometer_earn"),
        BOTTOMSHEET_SHOW("bottomsheet_show"),
        BOTTOMSHEET_CLICK("bottomsheet_click"),
        DIALOG_SHOW("dialog_show"),
        DIALOG_CLICK("dialog_click"),
        ;

        /**
         * The override makes string templates and toString() yield the lowercase key, while name
         * still returns the constant's identifier, e.g. FEED_CLICK.name is "FEED_CLICK" but
         * toString() is "feed_click".
         */
        override fun toString(): String = key
    }

    /**
     * Keys here are sent as the event name, the second half of the pair that selects class info.
     */
    enum class EventName(private val key: String) {
        POP("pop"),
        INAPP_POP("inapp_pop"),
        CLOSE_BUTTON("close_button"),
        NOTIFICATION("notification"),
        POTTO("potto"),
        TUTORIAL("tutorial"),
        DRAW_DIALOG("draw_dialog"),
        WIN_DIALOG("win_dialog"),
        LOSE_DIALOG("lose_dialog"),
        PEDOMETER("pedometer"),
        PEDOMETER_INTRO("pedometer_intro"),
        PEDOMETER_MAIN("pedometer_main"),
        MILESTONE("milestone"),
        REWARD("reward"),
        FEED_TO_POP_OPT_IN("feed_to_pop_opt_in"),
        FEED_TO_POP_OPT_IN_OK("feed_to_pop_opt_in_ok"),
        FEED_TO_POP_OPT_IN_CANCEL("feed_to_pop_opt_in_cancel"),
        OVERLAY_PERMISSION("overlay_permission"),
        OVERLAY_PERMISSION_OK("overlay_permission_ok"),
        OVERLAY_PERMISSION_CANCEL("overlay_permission_cancel"),
        ROULETTE("roulette"),
        POP_WITH_MOTION("pop_with_motion"),
        POP_WITHOUT_MOTION("pop_without_motion");

        override fun toString(): String = key
    }

    /**
     * Within this class, only EVENT_CLASS_ID and EVENT_CLASS_VERSION are written into the
     * attribute map.
     */
    enum class EventAttributeKey(private val key: String) {
        EVENT_CLASS_ID("event_class_id"),
        EVENT_CLASS_VERSION("event_class_version"),
        ICON("icon"),
        ICON_NAME("icon_name"),
        REWARD("reward"),
        POP_SESSION_ID("pop_session_id"),
        PURPOSE_SCREEN("purpose_screen"),
        PERMISSION_NEEDED("permission_needed"),
        VISIBILITY("visibility"),
        ;

        override fun toString(): String = key
    }

    /**
     * Returns a new map and never null, so the caller's map is not changed. Null attributes give
     * an empty map, and a null or empty session id adds nothing. A session id already present
     * under the same key is replaced by the argument.
     */
    private fun withSessionId(
        attributes: Map<String, Any>?,
        sessionId: String?
    ): Map<String, Any> {
        val map = attributes?.toMutableMap() ?: mutableMapOf()
        if (!sessionId.isNullOrEmpty()) {
            map[FeedEventTracker.AttributeKey.SESSION_ID.toString()] = sessionId
        }
        return map
    }

    /**
     * JvmOverloads also emits a Java overload without sessionId, which then defaults to null.
     */
    @JvmOverloads
    fun trackEvent(
        eventType: EventType,
        eventName: EventName,
        sessionId: String? = null
    ) {
        // Passes null attributes explicitly. Without the null, the call would resolve to this same
        // two- or three-argument overload instead of the attribute-taking one.
        trackEvent(eventType, eventName, null, sessionId)
    }

    /**
     * JvmOverloads emits a Java overload without sessionId for this version too.
     */
    @JvmOverloads
    fun trackEvent(
        eventType: EventType,
        eventName: EventName,
        attributes: Map<String, Any>?,
        sessionId: String? = null
    ) {
        // Never null at this point, but it can be empty when there are no attributes and no
        // session id.
        val mergedAttributes = withSessionId(attributes, sessionId)

        // The type and name are converted with toString, so the lowercase keys are sent, not the
        // enum constant names.
        BenefitBI.trackEvent(
            unitId,
            eventType.toString(),
            eventName.toString(),
            buildEventClassAttributes(eventType, eventName, mergedAttributes),
        )
    }

    /**
     * Example: SHOW with POP and no other data yields a map with event_class_id set to that pair's
     * uuid and event_class_version set to 1. POTTO_SHOW with POP has no entry in the dictionary,
     * so with no other data it yields null.
     */
    private fun buildEventClassAttributes(
        eventType: EventType,
        eventName: EventName,
        attributes: Map<String, Any>?,
    ): Map<String, Any>? {
        val newAttributes = mutableMapOf<String, Any>()
        // Copies the input first, so the class fields added below replace any caller-supplied
        // values under the same keys.
        attributes?.let { newAttributes.putAll(it) }

        // The lookup relies on EventClass being a data class, so a freshly built pair with equal
        // fields finds the stored entry.
        eventClassDictionary[EventClass(eventType, eventName)]?.let { eventClassInfo ->
            newAttributes[EventAttributeKey.EVENT_CLASS_ID.toString()] = eventClassInfo.uuid
            newAttributes[EventAttributeKey.EVENT_CLASS_VERSION.toString()] = eventClassInfo.version
        }

        // An empty result becomes null, so BenefitBI receives null rather than an empty map.
        return newAttributes.ifEmpty {
            null
        }
    }

    /**
     * Built once per tracker instance at construction. Any type and name pair not listed here gets
     * no class attributes, and every listed entry currently has version 1.
     */
    @VisibleForTesting
    val eventClassDictionary: Map<EventClass, EventClassInfo> = mapOf(
        EventClass(EventType.SHOW, EventName.POP) to EventClassInfo(uuid = "28fea4f7-c3de-4d5d-a9d8-91a638ae86dd", version = 1),
        EventClass(EventType.SHOW, EventName.INAPP_POP) to EventClassInfo(uuid = "a4497866-6b58-4925-a359-b5595abd2383", version = 1),
        EventClass(EventType.CLICK, EventName.POP) to EventClassInfo(uuid = "9cc7782e-0bff-4bf4-b18f-78a1794dab93", version = 1),
        EventClass(EventType.CLICK, EventName.INAPP_POP) to EventClassInfo(uuid = "04446a83-2319-4710-9b9c-bff867fcbd4d", version = 1),
        EventClass(EventType.POP_CHANGE_TRANSLUCENT, EventName.POP) to EventClassInfo(uuid = "baa046fb-fb09-46fa-9344-a7ce46f8efd3", version = 1),
        EventClass(EventType.POP_CHANGE_INVISIBLE, EventName.POP) to EventClassInfo(uuid = "62b842b3-01db-42d0-ac09-95e279f4321f", version = 1),
        EventClass(EventType.ENABLE, EventName.POP) to EventClassInfo(uuid = "b84f7c2d-3029-4d27-be28-c4ed318ccdb4", version = 1),
        EventClass(EventType.DISABLE, EventName.POP) to EventClassInfo(uuid = "607d1c1e-0749-423a-bf92-fe04a0827278", version = 1),
        EventClass(EventType.SHOW, EventName.POP_WITH_MOTION) to EventClassInfo(uuid = "5a807789-18f5-4b8b-859e-e45619e71219", version = 1),
        EventClass(EventType.SHOW, EventName.POP_WITHOUT_MOTION) to EventClassInfo(uuid = "351ad79f-657a-4290-b900-af80878531fd", version = 1),
        EventClass(EventType.CLICK, EventName.POP_WITH_MOTION) to EventClassInfo(uuid = "5e479674-63d1-4106-82ab-29e658d4257b", version = 1),
        EventClass(EventType.CLICK, EventName.POP_WITHOUT_MOTION) to EventClassInfo(uuid = "c075d609-27a3-43d2-b7c8-ba47f172b798", version = 1),
        EventClass(EventType.POP_SERVICE_NOTI_CLICK, EventName.NOTIFICATION) to EventClassInfo(uuid = "7fc7dafd-e51f-4257-9e39-609e7fe3a8b3", version = 1),
        EventClass(EventType.PEDOMETER_CLICK, EventName.TUTORIAL) to EventClassInfo(uuid = "bfde766f-ca53-4de1-85b6-9497a26f7672", version = 1),
        EventClass(EventType.PEDOMETER_ENABLE, EventName.PEDOMETER) to EventClassInfo(uuid = "05a0a754-6e7b-4967-b549-72ddac1d7361", version = 1),
        EventClass(EventType.PEDOMETER_DISABLE, EventName.PEDOMETER) to EventClassInfo(uuid = "26902eb8-8a25-4ff7-ac0c-cc4d5ab2a70b", version = 1),
        EventClass(EventType.PEDOMETER_COMPLETE, EventName.MILESTONE) to EventClassInfo(uuid = "19395e53-873a-4d05-99b3-90b591ac4daf", version = 1),
        EventClass(EventType.PEDOMETER_EARN, EventName.REWARD) to EventClassInfo(uuid = "684da489-31c8-48d9-a019-700417149b88", version = 1),
        EventClass(EventType.FEED_SHOW, EventName.PEDOMETER_INTRO) to EventClassInfo(uuid = "8bb52057-2b3c-4b3f-bd8d-8bf886448410", version = 1),
        EventClass(EventType.FEED_SHOW, EventName.PEDOMETER_MAIN) to EventClassInfo(uuid = "88567c87-ea66-448d-b1c2-64f320ecb31f", version = 1),
        EventClass(EventType.FEED_CLICK, EventName.PEDOMETER) to EventClassInfo(uuid = "730d80f6-6cbc-4149-8765-e87d69efc59e", version = 1),
        EventClass(EventType.POTTO_SHOW, EventName.DRAW_DIALOG) to EventClassInfo(uuid = "8791cfad-f4c1-4d77-a4c5-717ef3d94c1f", version = 1),
        EventClass(EventType.POTTO_SHOW, EventName.WIN_DIALOG) to EventClassInfo(uuid = "b2b44463-881b-44d7-b1a1-1268f6a4f339", version = 1),
        EventClass(EventType.POTTO_SHOW, EventName.LOSE_DIALOG) to EventClassInfo(uuid = "0410b565-0d36-4303-9b4b-b6294638cea5", version = 1),
        EventClass(EventType.POTTO_CLICK, EventName.TUTORIAL) to EventClassInfo(uuid = "724c7cb1-3e2a-4a08-b100-2beef6aad2ce", version = 1),
        EventClass(EventType.FEED_CLICK, EventName.POTTO) to EventClassInfo(uuid = "f29183a6-9aa3-4aa9-b2cf-44376fb8e9ea", version = 1),
        EventClass(EventType.SHOW, EventName.ROULETTE) to EventClassInfo(uuid = "106fe2e3-dcd0-4dab-9a12-de8fe8f0fa1c", version = 1),
        EventClass(EventType.FEED_CLICK, EventName.CLOSE_BUTTON) to EventClassInfo(uuid = "7a3e29b2-6cf5-43ce-bbe3-1eeb5d887c61", version = 1),
    )

    /**
     * Data class equality and hashing over both fields make this usable as the dictionary key.
     */
    data class EventClass(val eventType: EventType, val eventName: EventName)
    /**
     * Holds the uuid and version written under EVENT_CLASS_ID and EVENT_CLASS_VERSION.
     */
    data class EventClassInfo(val uuid: String, val version: Int)
}
