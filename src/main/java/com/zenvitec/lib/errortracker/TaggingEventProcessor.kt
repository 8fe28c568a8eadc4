/*
 * Stamps every stored tag onto each error event and transaction it processes, overwriting any
 * existing tag with the same key.
 */
package com.zenvitec.lib.errortracker

import io.sentry.EventProcessor
import io.sentry.Hint
import io.sentry.SentryBaseEvent
import io.sentry.SentryEvent
import io.sentry.protocol.SentryTransaction
import java.util.concurrent.ConcurrentHashMap

internal class TaggingEventProcessor : EventProcessor {
    /**
     * A concurrent map lets addTag run while events are being processed on other threads.
     */
    private val tags = ConcurrentHashMap<String, String>()

    private fun applyTags(event: SentryBaseEvent) {
        for ((key, value) in tags) {
            event.setTag(key, value)
        }
    }

    fun addTag(
        key: String,
        value: String,
    ) {
        // A repeated key replaces the value; only events processed afterward carry it.
        tags[key] = value
    }

    override fun process(
        event: SentryEvent,
        hint: Hint,
    ): SentryEvent? {
        applyTags(event)
        return event
    }

    override fun process(
        transaction: SentryTransaction,
        hint: Hint,
    ): SentryTransaction? {
        applyTags(transaction)
        return transaction
    }
}
