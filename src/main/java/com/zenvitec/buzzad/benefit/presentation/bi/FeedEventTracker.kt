/*
 * Builds analytics events for a feed screen and its entry points, and sends them through BenefitBI
 * tagged with the unit id given at construction. Each public send method fills a map of attributes
 * for one fixed pair of EventType and EventName, then hands it to trackEvent. trackEvent copies
 * that map and adds session_id when a non-empty session id is passed. It then adds event_class_id
 * and event_class_version when the pair is listed in eventClassMap. The enums' toString keys, not
 * their constant names, are the strings that reach BenefitBI as event type, event name and
 * attribute keys.
 */
package com.zenvitec.buzzad.benefit.presentation.bi

import com.zenvitec.buzzad.benefit.BenefitBI

/**
 * Holds no state besides unitId and the fixed eventClassMap, so one instance can send any number
 * of events in any order, and no call depends on an earlier one.
 */
class FeedEventTracker(private val unitId: String) {
    /**
     * Bridge page click on a banner. placementId goes under placement_id, and trackEvent attaches
     * sessionId unless it is empty.
     */
    fun sendBridgePageClickBannerEvent(placementId: String, sessionId: String) {
        val attributes = hashMapOf<String, Any>(
            AttributeKey.BANNER_PLACEMENT_ID.toString() to placementId
        )
        trackEvent(EventType.BRIDGE_PAGE_CLICK, EventName.BANNER, attributes, sessionId)
    }

    /**
     * Takes the same attributes as the click variant, but is logged as bridge_page_show with
     * banner.
     */
    fun sendBridgePageShowBannerEvent(placementId: String, sessionId: String) {
        val attributes = hashMapOf<String, Any>(
            AttributeKey.BANNER_PLACEMENT_ID.toString() to placementId
        )
        trackEvent(EventType.BRIDGE_PAGE_SHOW, EventName.BANNER, attributes, sessionId)
    }

    /**
     * entryPointName is optional. When it is null the map stays empty, and because no session id
     * is passed, the sent map holds only the event class id and version.
     */
    fun sendCustomClickFeedEntryCustomViewEvent(entryPointName: String?) {
        val attributes = hashMapOf<String, Any>()
        entryPointName?.let {
            attributes[AttributeKey.CUSTOM_ENTRY_POINT_NAME.toString()] = it
        }
        trackEvent(EventType.CUSTOM_CLICK, EventName.FEED_ENTRY_CUSTOM_VIEW, attributes, null)
    }

    /**
     * Show counterpart of the custom click event, with the same null handling of entryPointName.
     */
    fun sendCustomShowFeedEntryCustomViewEvent(entryPointName: String?) {
        val attributes = hashMapOf<String, Any>()
        entryPointName?.let {
            attributes[AttributeKey.CUSTOM_ENTRY_POINT_NAME.toString()] = it
        }
        trackEvent(EventType.CUSTOM_SHOW, EventName.FEED_ENTRY_CUSTOM_VIEW, attributes, null)
    }

    /**
     * Feed banner click, which differs from the bridge page variant only in its event type
     * feed_click.
     */
    fun sendFeedClickBannerEvent(placementId: String, sessionId: String) {
        val attributes = hashMapOf<String, Any>(
            AttributeKey.BANNER_PLACEMENT_ID.toString() to placementId
        )
        trackEvent(EventType.FEED_CLICK, EventName.BANNER, attributes, sessionId)
    }

    /**
     * Passes no attributes and no session id, so the map that reaches BenefitBI carries only the
     * class id and version for feed_click with compare_price.
     */
    fun sendFeedClickComparePriceEvent() {
        trackEventWithoutAttributes(
            EventType.FEED_CLICK,
            EventName.COMPARE_PRICE,
            null
        )
    }

    /**
     * Logs a tap on a filter inside a tab. tab_filter_list and filter_index are optional and are
     * set only when tabFilterList is not null.
     */
    fun sendFeedClickCustomFilterEvent(
        tabIndex: Int,
        tabName: String,
        filterName: String,
        tabFilterList: List<String>?,
        sessionId: String?
    ) {
        val attributes = mutableMapOf<String, Any>(
            AttributeKey.TAB_INDEX.toString() to tabIndex,
            AttributeKey.TAB_NAME.toString() to tabName,
            AttributeKey.FILTER_NAME.toString() to filterName
        )

        tabFilterList?.let {
            attributes[AttributeKey.TAB_FILTER_LIST.toString()] = tabFilterList
        }

        // filter_index is the position of filterName in tabFilterList, found by indexOf, so the
        // first match wins when names repeat. For example, list [all, new, sale] with filter sale
        // gives 2. A name not in the list yields -1, and the key is left out.
        tabFilterList?.indexOf(filterName)
            ?.takeIf { it >= 0 }
            ?.let {
                attributes[AttributeKey.FILTER_INDEX.toString()] = it
            }

        // sessionId is nullable here, and a null or empty value leaves session_id out.
        trackEvent(
            EventType.FEED_CLICK,
            EventName.CUSTOM_FILTER,
            attributes,
            sessionId
        )
    }

    /**
     * position indexes both tabNames and filterNamesList. When either list is given, position must
     * be within its bounds, or the lookup throws IndexOutOfBoundsException before any event is
     * sent. For position 1 with tabNames [home, deals], tab_name is deals.
     */
    fun sendFeedClickCustomTabEvent(
        position: Int,
        tabNames: List<String>?,
        filterNamesList: List<List<String>>?,
        sessionId: String
    ) {
        val attributes = hashMapOf<String, Any>()
        // tab_index is set even when both lists are null.
        attributes[AttributeKey.TAB_INDEX.toString()] = position
        tabNames?.let {
            attributes[AttributeKey.TAB_NAME.toString()] = it[position]
        }
        filterNamesList?.let {
            // Only the filter names of the selected tab are sent, not the whole nested list.
            attributes[AttributeKey.TAB_FILTER_LIST.toString()] = it[position]
        }
        trackEvent(
            EventType.FEED_CLICK,
            EventName.CUSTOM_TAB,
            attributes,
            sessionId
        )
    }

    /**
     * FAB click whose only payload besides the class fields is the session id.
     */
    fun sendFeedClickFabEvent(sessionId: String) {
        trackEventWithoutAttributes(
            EventType.FEED_CLICK,
            EventName.FAB,
            sessionId
        )
    }

    /**
     * Records the first open of the feed together with where it was opened from. The entry point's
     * own session id is a separate attribute from the feed's sessionId, which trackEvent stores
     * under session_id.
     */
    fun sendFeedCreateFirstOpenEvent(
        entryPointName: String,
        entryPointUnitId: String,
        entryPointSessionId: String,
        sessionId: String
    ) {
        val attributes = hashMapOf<String, Any>(
            AttributeKey.ENTRY_POINT.toString() to entryPointName,
            AttributeKey.ENTRY_POINT_UNIT_ID.toString() to entryPointUnitId,
            AttributeKey.ENTRY_POINT_SESSION_ID.toString() to entryPointSessionId
        )
        trackEvent(
            EventType.FEED_CREATE,
            EventName.FIRST_OPEN,
            attributes,
            sessionId
        )
    }

    /**
     * Stay time on destroy and on-view time on pause both use the duration key, so only the event
     * type and name tell them apart.
     */
    fun sendFeedDestroyStayDurationEvent(stayedTimeMillis: Long, sessionId: String) {
        val attributes = hashMapOf<String, Any>(
            AttributeKey.DURATION.toString() to stayedTimeMillis
        )
        trackEvent(EventType.FEED_DESTROY, EventName.STAY_DURATION, attributes, sessionId)
    }

    /**
     * onViewTimeMillis is sent as a Long, with no unit conversion.
     */
    fun sendFeedPauseOnViewDurationEvent(onViewTimeMillis: Long, sessionId: String) {
        val attributes = hashMapOf<String, Any>(
            AttributeKey.DURATION.toString() to onViewTimeMillis
        )
        trackEvent(EventType.FEED_PAUSE, EventName.ON_VIEW_DURATION, attributes, sessionId)
    }

    /**
     * Sent with neither attributes nor session id.
     */
    fun sendFeedProfileBannerClickEvent() {
        trackEventWithoutAttributes(EventType.FEED, EventName.PROFILE_BANNER_CLICK, null)
    }

    /**
     * extraAttributes are merged after visibility, so an extra entry keyed visibility replaces
     * profileBannerVisibility. A session_id inside the extras is in turn replaced by a non-empty
     * feedSessionId, because trackEvent sets it later.
     */
    fun sendFeedProfileBannerEvent(
        profileBannerVisibility: Boolean,
        extraAttributes: Map<String, Any>?,
        feedSessionId: String?
    ) {
        val attributes = hashMapOf<String, Any>(
            AttributeKey.VISIBILITY.toString() to profileBannerVisibility
        )
        extraAttributes?.let {
            attributes.putAll(it)
        }
        trackEvent(EventType.FEED, EventName.PROFILE_BANNER, attributes, feedSessionId)
    }

    /**
     * sessionId may be null, in which case only the class id and version are sent.
     */
    fun sendFeedScrollDownTriggerAutoLoadingEvent(sessionId: String?) {
        trackEventWithoutAttributes(
            EventType.FEED_SCROLL_DOWN,
            EventName.TRIGGER_AUTO_LOADING,
            sessionId
        )
    }

    /**
     * Reports a whole feed session for feedUnitId, which is sent as the unit_id attribute,
     * separate from the tracker's own unitId passed to BenefitBI. No session id is attached.
     */
    fun sendFeedSessionEvent(
        feedUnitId: String,
        duration: Long,
        extraAttributes: Map<String, Any>? = null
    ) {
        // The literal duration key matches the string of AttributeKey.DURATION, so this attribute
        // has the same name on the wire as the stay and on-view durations.
        val attributes = hashMapOf<String, Any>(
            AttributeKey.UNIT_ID.toString() to feedUnitId,
            "duration" to duration,
        )
        // Extras are put last, so they override unit_id or duration if they share those keys.
        if (extraAttributes != null) {
            attributes.putAll(extraAttributes)
        }
        trackEvent(EventType.FEED, EventName.SESSION, attributes, null)
    }

    /**
     * Feed banner show, paired with sendFeedClickBannerEvent through the same placement_id key.
     */
    fun sendFeedShowBannerEvent(placementId: String, sessionId: String) {
        val attributes = hashMapOf<String, Any>(
            AttributeKey.BANNER_PLACEMENT_ID.toString() to placementId
        )
        trackEvent(EventType.FEED_SHOW, EventName.BANNER, attributes, sessionId)
    }

    /**
     * Like the session event, sends the feed unit id as an attribute and attaches no session id.
     */
    fun sendFeedShowEvent(feedUnitId: String) {
        val attributes = hashMapOf<String, Any>(
            AttributeKey.UNIT_ID.toString() to feedUnitId
        )
        trackEvent(EventType.FEED, EventName.SHOW, attributes, null)
    }

    fun sendFeedShowFabEvent(sessionId: String) {
        trackEventWithoutAttributes(EventType.FEED_SHOW, EventName.FAB, sessionId)
    }

    /**
     * Feed entry from a native view, sent with no attributes and no session id.
     */
    fun sendNativeClickFeedEntryEvent() {
        trackEventWithoutAttributes(
            EventType.NATIVE_CLICK,
            EventName.FEED_ENTRY,
            null
        )
    }

    fun sendNativeShowFeedEntryEvent() {
        trackEventWithoutAttributes(
            EventType.NATIVE_SHOW,
            EventName.FEED_ENTRY,
            null
        )
    }

    /**
     * Marks a banner placement that got no ad. Both the bridge page and the feed use the no-ad
     * type, so isBridgePage is the only attribute that tells them apart.
     */
    fun sendNoAdBannerEvent(placementId: String, isBridgePage: Boolean, sessionId: String) {
        val attributes = hashMapOf<String, Any>(
            AttributeKey.BANNER_PLACEMENT_ID.toString() to placementId,
            AttributeKey.IS_BRIDGE_PAGE.toString() to isBridgePage,
        )
        trackEvent(EventType.NO_AD, EventName.BANNER, attributes, sessionId)
    }

    /**
     * Feed entry from a push and from a push service notification differ only in event type.
     */
    fun sendPushClickFeedEntryEvent() {
        trackEventWithoutAttributes(EventType.PUSH_CLICK, EventName.FEED_ENTRY, null)
    }

    fun sendPushServiceNotiClickFeedEntryEvent() {
        trackEventWithoutAttributes(
            EventType.PUSH_SERVICE_NOTI_CLICK,
            EventName.FEED_ENTRY,
            null
        )
    }

    /**
     * buttonClickCount goes under refresh_nth_cnt, the same key the reload button show event uses
     * for its show count.
     */
    fun sendReloadButtonClickReloadOnErrorEvent(buttonClickCount: Int, feedSessionId: String) {
        val attributes = hashMapOf<String, Any>(
            AttributeKey.REFRESH_NTH_CNT.toString() to buttonClickCount
        )
        trackEvent(
            EventType.RELOAD_BUTTON_CLICK,
            EventName.RELOAD_ON_ERROR,
            attributes,
            feedSessionId
        )
    }

    fun sendReloadButtonShowReloadButtonShowEvent(buttonShowCount: Int, feedSessionId: String) {
        val attributes = hashMapOf<String, Any>(
            AttributeKey.REFRESH_NTH_CNT.toString() to buttonShowCount
        )
        trackEvent(
            EventType.RELOAD_BUTTON_SHOW,
            EventName.RELOAD_BUTTON_SHOW,
            attributes,
            feedSessionId
        )
    }

    /**
     * Roulette show, which uses the generic show type and no session id.
     */
    fun sendShowRouletteEvent() {
        trackEventWithoutAttributes(EventType.SHOW, EventName.ROULETTE, null)
    }

    /**
     * Passes a null attribute map, so buildAttributes starts from an empty map.
     */
    private fun trackEventWithoutAttributes(
        eventType: EventType, eventName: EventName, sessionId: String?
    ) {
        trackEvent(eventType, eventName, null, sessionId)
    }

    /**
     * Used by every send method, and also callable directly with any pair of type and name.
     * Attributes are first merged with the session id and then given the event class fields. The
     * result goes to BenefitBI together with unitId and the toString keys of the type and name. A
     * pair missing from eventClassMap is still sent, just without class id and version.
     */
    fun trackEvent(
        eventType: EventType,
        eventName: EventName,
        attributes: Map<String, Any>? = null,
        sessionId: String? = null
    ) {
        val resultAttributeMap = buildAttributes(attributes, sessionId)

        BenefitBI.trackEvent(
            unitId,
            eventType.toString(),
            eventName.toString(),
            buildEventClassAttributes(eventType, eventName, resultAttributeMap)
        )
    }

    private fun buildAttributes(
        attributes: Map<String, Any>?,
        sessionId: String?
    ): MutableMap<String, Any> {
        // Copies into a new mutable map, so adding session_id never changes the caller's map.
        val resultAttributeMap = attributes?.toMutableMap() ?: hashMapOf()
        // An empty session id is treated like null: session_id is not added, and any session_id
        // already in attributes is kept.
        if (!sessionId.isNullOrEmpty()) {
            resultAttributeMap[AttributeKey.SESSION_ID.toString()] = sessionId
        }
        return resultAttributeMap
    }

    private fun buildEventClassAttributes(
        eventType: EventType,
        eventName: EventName,
        attributes: Map<String, Any>?
    ): Map<String, Any>? {
        // Copies the attributes again rather than writing into them, leaving the input map
        // untouched.
        val eventClassAttributes = mutableMapOf<String, Any>()
        if (attributes != null) {
            eventClassAttributes.putAll(attributes)
        }

        // The index operator returns null for a pair that is not in the map. withDefault affects
        // only getValue and has no effect here.
        val eventClassInfo = eventClassMap[EventClass(eventType, eventName)]

        eventClassInfo?.let { classInfo ->
            eventClassAttributes[AttributeKey.EVENT_CLASS_ID.toString()] = classInfo.uuid
            // version is stored as an Int, so 0x1 is sent as the number 1, next to the uuid
            // string.
            eventClassAttributes[AttributeKey.EVENT_CLASS_VERSION.toString()] = classInfo.version
        }

        // Null comes back only when there were no attributes, no session id and no class entry.
        // Every pair used by the send methods here is listed, so this can only happen through a
        // direct trackEvent call.
        return if (eventClassAttributes.isEmpty()) null else eventClassAttributes
    }

    /**
     * Fixed table from each pair of type and name to its class uuid and version, built once per
     * tracker instance. A send method for a new pair needs an entry here for its events to carry
     * event_class_id.
     */
    private val eventClassMap: Map<EventClass, EventClassInfo?> = mapOf(
        EventClass(
            EventType.FEED_DESTROY,
            EventName.STAY_DURATION
        ) to EventClassInfo("90fb74c0-562d-4da1-ad70-8edbbdd35a00", 0x1),
        EventClass(
            EventType.FEED_SCROLL_DOWN,
            EventName.TRIGGER_AUTO_LOADING
        ) to EventClassInfo("eaec0a4c-d5f1-11ea-87d0-0242ac130003", 0x1),
        EventClass(
            EventType.FEED_CREATE,
            EventName.FIRST_OPEN
        ) to EventClassInfo("9fc360ca-cb99-4ec8-96e2-d50ad8867f56", 0x1),
        EventClass(
            EventType.FEED,
            EventName.SHOW
        ) to EventClassInfo("6ad0ddc9-760a-4eb6-ae51-81f2738398fc", 0x1),
        EventClass(
            EventType.FEED,
            EventName.SESSION
        ) to EventClassInfo("6c2f740a-d0ee-4d82-94a9-80b026ab2bda", 0x1),
        EventClass(
            EventType.FEED,
            EventName.PROFILE_BANNER
        ) to EventClassInfo("af2bf6aa-9956-4fb4-9b07-3954c3aa8b0b", 0x1),
        EventClass(
            EventType.FEED,
            EventName.PROFILE_BANNER_CLICK
        ) to EventClassInfo("87192bed-9e86-4c65-82aa-5ccd3a05efce", 0x1),
        EventClass(
            EventType.NATIVE_SHOW,
            EventName.FEED_ENTRY
        ) to EventClassInfo("48fda3fe-e8be-4a34-be38-cd8557e30103", 0x1),
        EventClass(
            EventType.NATIVE_CLICK,
            EventName.FEED_ENTRY
        ) to EventClassInfo("7f3e1486-96ab-46cf-92b1-b55be8616468", 0x1),
        EventClass(
            EventType.FEED_CLICK,
            EventName.LOWEST_PRICE_GUARANTEED
        ) to EventClassInfo("6846bf54-3973-4dcd-8623-330e257ee892", 0x1),
        EventClass(
            EventType.FEED_CLICK,
            EventName.COMPARE_PRICE
        ) to EventClassInfo("67f3dd36-07c2-4f20-b4fd-62746af0c0d1", 0x1),
        EventClass(
            EventType.FEED_SHOW,
            EventName.FAB
        ) to EventClassInfo("9b13bd6f-30bc-4ede-ab7e-2ebc72324f1b", 0x1),
        EventClass(
            EventType.FEED_CLICK,
            EventName.FAB
        ) to EventClassInfo("39360757-2770-4a3b-9d1e-d917b3861fd1", 0x1),
        EventClass(
            EventType.SHOW,
            EventName.ROULETTE
        ) to EventClassInfo("407ddfe2-d080-45e1-b0db-59d0aafd7617", 0x1),
        EventClass(
            EventType.CUSTOM_SHOW,
            EventName.FEED_ENTRY_CUSTOM_VIEW
        ) to EventClassInfo("71979a94-681f-45c4-a7b6-9d463846e451", 0x1),
        EventClass(
            EventType.CUSTOM_CLICK,
            EventName.FEED_ENTRY_CUSTOM_VIEW
        ) to EventClassInfo("cd2b76da-4daf-4849-b99a-c3ae082f9cb2", 0x1),
        EventClass(
            EventType.PUSH_CLICK,
            EventName.FEED_ENTRY
        ) to EventClassInfo("5c8e3fde-0128-4a12-bc51-759350a212c7", 0x1),
        EventClass(
            EventType.PUSH_SERVICE_NOTI_CLICK,
            EventName.FEED_ENTRY
        ) to EventClassInfo("f0f7c473-1e13-471d-b5e3-5c38f6726575", 0x1),
        EventClass(
            EventType.FEED_CLICK,
            EventName.CUSTOM_TAB
        ) to EventClassInfo("7cd02818-cb31-40fc-b70c-f6b7b3585206", 0x1),
        EventClass(
            EventType.FEED_CLICK,
            EventName.CUSTOM_FILTER
        ) to EventClassInfo("727c2413-9dee-48e3-acf8-8d051c896364", 0x1),
        EventClass(
            EventType.FEED_SHOW,
            EventName.BANNER
        ) to EventClassInfo("3c438f2b-96d1-4850-99f9-0a15fdf883e6", 0x1),
        EventClass(
            EventType.FEED_CLICK,
            EventName.BANNER
        ) to EventClassInfo("fdd4e20b-c372-4251-bab5-5c0e4e515a57", 0x1),
        EventClass(
            EventType.BRIDGE_PAGE_SHOW,
            EventName.BANNER
        ) to EventClassInfo("a4598b03-295c-4da6-b6c1-df63663c737d", 0x1),
        EventClass(
            EventType.BRIDGE_PAGE_CLICK,
            EventName.BANNER
        ) to EventClassInfo("15498ab8-f819-40af-b41b-a52f3f736718", 0x1),
        EventClass(
            EventType.NO_AD,
            EventName.BANNER
        ) to EventClassInfo("2964eecd-c784-41d9-b237-4037bb27957f", 0x1),
        EventClass(
            EventType.RELOAD_BUTTON_SHOW,
            EventName.RELOAD_BUTTON_SHOW
        ) to EventClassInfo("02afe22d-b2fe-4ad4-96c4-a497d8c3f397", 0x1),
        EventClass(
            EventType.RELOAD_BUTTON_CLICK,
            EventName.RELOAD_ON_ERROR
        ) to EventClassInfo("58af3026-52f3-4ef7-abb5-155a599b19ff", 0x1),
        EventClass(
            EventType.FEED_PAUSE,
            EventName.ON_VIEW_DURATION
        ) to EventClassInfo("6a2149ad-9e6d-4542-98c5-ba9d719bc02f", 0x1),
    ).withDefault { null }

    /**
     * Each constant's key is what toString returns and what trackEvent sends as the event type.
     * Renaming a constant leaves the sent string unchanged, while editing a key changes it.
     */
    enum class EventType(private val key: String) {
        /**
         * Has no entry in eventClassMap, so events sent with it never get class fields.
         */
        INVALID_EVENT_TYPE_FOR_TEST_ONLY("invalid_event_type_for_test_only"),
        FEED("feed"),
        FEED_CREATE("feed_fragment_create"),
        FEED_PAUSE("feed_fragment_pause"),
        FEED_DESTROY("feed_fragment_destroy"),
        FEED_SCROLL_DOWN("feed_scrolldown"),
        FEED_CLICK("feed_click"),
        FEED_SHOW("feed_show"),

        NATIVE_SHOW("native_show"),
        NATIVE_CLICK("native_click"),

        SHOW("show"),

        CUSTOM_SHOW("custom_show"),
        CUSTOM_CLICK("custom_click"),

        PUSH_CLICK("push_click"),
        PUSH_SERVICE_NOTI_CLICK("push_service_noti_click"),

        BRIDGE_PAGE_SHOW("bridge_page_show"),
        BRIDGE_PAGE_CLICK("bridge_page_click"),

        NO_AD("no-ad"),

        RELOAD_BUTTON_CLICK("feed_click_reload_button"),
        RELOAD_BUTTON_SHOW("feed_show_reload_button"),
        ;

        override fun toString(): String {
            return key
        }
    }

    /**
     * Event names work the same way, with toString yielding the key that is sent.
     */
    enum class EventName(private val key: String) {
        INVALID_EVENT_NAME_FOR_TEST_ONLY("invalid_event_name_for_test_only"),
        SHOW("show"),
        SESSION("session"),
        PROFILE_BANNER("profile_banner"),
        PROFILE_BANNER_CLICK("profile_banner_click"),
        FIRST_OPEN("first_open"),
        STAY_DURATION("stay_duration"),
        TRIGGER_AUTO_LOADING("trigger_autoloading"),
        FEED_ENTRY("feed_entry"),
        LOWEST_PRICE_GUARANTEED("lowest_price_guaranteed"),
        COMPARE_PRICE("compare_price"),
        FAB("fab"),
        ROULETTE("roulette"),
        FEED_ENTRY_CUSTOM_VIEW("feed_entry_custom_view"),
        CUSTOM_TAB("custom_tab"),
        CUSTOM_FILTER("custom_filter"),
        BANNER("banner"),
        RELOAD_BUTTON_SHOW("reload_button_show"),
        RELOAD_ON_ERROR("reload_on_error"),
        ON_VIEW_DURATION("on_view_duration")
        ;

        override fun toString(): String {
            return key
        }
    }

    /**
     * Attribute map keys are built from toString, so the key text, not the constant name, is what
     * appears in the sent map.
     */
    enum class AttributeKey(private val key: String) {
        EVENT_CLASS_ID("event_class_id"),
        EVENT_CLASS_VERSION("event_class_version"),
        UNIT_ID("unit_id"),
        REFERRER("referrer"),
        ENTRY_POINT("entry_point"),
        ENTRY_POINT_UNIT_ID("entry_point_unit_id"),
        ENTRY_POINT_SESSION_ID("entry_point_session_id"),
        DURATION("duration"),
        VISIBILITY("visibility"),
        OPTION("option"),
        SESSION_ID("session_id"),
        CUSTOM_ENTRY_POINT_NAME("custom_entry_point_name"),
        TAB_INDEX("tab_index"),
        TAB_NAME("tab_name"),
        TAB_FILTER_LIST("tab_filter_list"),
        FILTER_INDEX("filter_index"),
        FILTER_NAME("filter_name"),
        BANNER_PLACEMENT_ID("placement_id"),
        IS_BRIDGE_PAGE("is_bridge_page"),
        REFRESH_NTH_CNT("refresh_nth_cnt"),
        ;

        override fun toString(): String {
            return key
        }
    }

    /**
     * Data class equality and hashCode cover both fields, which lets a pair of type and name serve
     * as a map key.
     */
    private data class EventClass(
        val eventType: EventType,
        val eventName: EventName
    )

    /**
     * uuid is sent under event_class_id and version under event_class_version.
     */
    private data class EventClassInfo(
        val uuid: String,
        val version: Int
    )
}
