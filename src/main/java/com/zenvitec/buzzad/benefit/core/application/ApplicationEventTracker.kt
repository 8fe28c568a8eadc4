/*
 * Forwards analytics events to BenefitBI with an empty first argument, sending the enum's key
 * string as the event type.
 */
package com.zenvitec.buzzad.benefit.core.application

import com.zenvitec.buzzad.benefit.BenefitBI
import javax.inject.Inject

internal class ApplicationEventTracker @Inject constructor() {
    fun trackEvent(eventType: EventType, eventName: String) {
        BenefitBI.trackEvent("", eventType.toString(), eventName)
    }

    fun trackEvent(eventType: EventType, eventName: String, attributes: Map<String, Any>?) {
        BenefitBI.trackEvent("", eventType.toString(), eventName, attributes)
    }

    enum class EventType constructor(private val key: String) {
        BUZZAD("buzzad-benefit"),
        PUBLISHERAPP("publisher-app");

        /**
         * Returns the key, so trackEvent sends for example "publisher-app" instead of the constant
         * name.
         */
        override fun toString(): String {
            return key
        }
    }
}
