/*
 * Reports analytics events for pop preview messages through the injected PopEventTracker. Each
 * public method fixes one event type (show, click, countdown close, icon-touch close, swipe close)
 * and hands off to trackPopEvent. The event name comes from the runtime type of the message view:
 * ad, article, custom and pedometer views get their own preview names, and anything else gets POP.
 * The name also decides what is sent. POP events carry only session attributes, while typed
 * previews also carry message attributes.
 */
package com.zenvitec.buzzad.benefit.pop.preview.domain

import com.zenvitec.buzzad.benefit.pop.bi.PopEventSession
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker
import com.zenvitec.buzzad.benefit.pop.message.PopAdMessageView
import com.zenvitec.buzzad.benefit.pop.message.PopArticleMessageView
import com.zenvitec.buzzad.benefit.pop.message.PopCustomMessageView
import com.zenvitec.buzzad.benefit.pop.message.PopMessageView
import com.zenvitec.buzzad.benefit.pop.message.PopPedometerMessageView

class CustomPreviewMessageBIUseCase(
    private val eventTracker: PopEventTracker
) {
    fun trackPopCloseCountdownEvent(popMessageView: PopMessageView?, popEventSession: PopEventSession?) {
        trackPopEvent(popMessageView, PopEventTracker.EventType.POP_CLOSE_COUNTDOWN, popEventSession)
    }

    fun trackPreviewClickEvent(popMessageView: PopMessageView, popEventSession: PopEventSession?) {
        trackPopEvent(popMessageView, PopEventTracker.EventType.CLICK, popEventSession)
    }

    fun trackPreviewCloseOnIconTouchEvent(popMessageView: PopMessageView?, popEventSession: PopEventSession?) {
        trackPopEvent(popMessageView, PopEventTracker.EventType.POP_CLOSE_ICON_TOUCH, popEventSession)
    }

    fun trackPreviewSwipeToCloseEvent(popMessageView: PopMessageView?, popEventSession: PopEventSession?) {
        trackPopEvent(popMessageView, PopEventTracker.EventType.POP_CLOSE_SWIPE, popEventSession)
    }

    fun trackShowEvent(popMessageView: PopMessageView?, popEventSession: PopEventSession?) {
        trackPopEvent(popMessageView, PopEventTracker.EventType.SHOW, popEventSession)
    }

    /**
     * Session attributes are copied in before message attributes, so if both maps share a key, the
     * message value wins. For example, a null view resolves to POP and sends only the session map
     * with the given event type.
     */
    private fun trackPopEvent(messageView: PopMessageView?, eventType: PopEventTracker.EventType, session: PopEventSession?) {
        val eventName = resolveEventName(messageView)

        // This branch is reached when messageView is null or not one of the four recognised types,
        // so no message attributes are built for it.
        if (eventName == PopEventTracker.EventName.POP) {
            val attributes: MutableMap<String, Any> = mutableMapOf()
            attributes.putAll(eventTracker.buildSessionAttributeMap(session))
            eventTracker.trackEvent(eventType, eventName, attributes)
        } else {
            val attributes: MutableMap<String, Any> = mutableMapOf()
            attributes.putAll(eventTracker.buildSessionAttributeMap(session))
            attributes.putAll(eventTracker.buildMessageAttributeMap(messageView))
            eventTracker.trackEvent(eventType, eventName, attributes)
        }
    }

    /**
     * A null view fails every `is` check and falls through to POP, as does any other
     * PopMessageView subtype.
     */
    private fun resolveEventName(messageView: PopMessageView?): PopEventTracker.EventName {
        return when (messageView) {
            is PopAdMessageView -> PopEventTracker.EventName.AD_PREVIEW
            is PopArticleMessageView -> PopEventTracker.EventName.CONTENT_PREVIEW
            is PopCustomMessageView -> PopEventTracker.EventName.CUSTOM_PREVIEW
            is PopPedometerMessageView -> PopEventTracker.EventName.PEDOMETER_PREVIEW

            else -> PopEventTracker.EventName.POP
        }
    }
}
