package com.zenvitec.lib.errortracker

import android.content.Context
import io.sentry.Hub
import io.sentry.IHub
import io.sentry.NoOpHub
import io.sentry.NoOpLogger
import io.sentry.Sentry
import io.sentry.android.core.SentryAndroid
import io.sentry.android.core.SentryAndroidOptions

class BuzzErrorTracker(context: Context, dsn: String) {
    private val taggingProcessor = TaggingEventProcessor()
    private val hub: IHub

    init {
        val logger = NoOpLogger.getInstance()
        val configurator = BuzzSentryOptionsConfigurator(context, dsn, logger)

        // Global init only runs while no other code has set up Sentry. If the host app already
        // initialized it, its hub and options are left untouched.
        if (Sentry.getCurrentHub() == NoOpHub.getInstance()) {
            // init sentry internals and updates to all hubs
            SentryAndroid.init(context) { options -> initSentryOptions(configurator, options) }
        }

        // create a new buzz-dedicated hub only used by us
        // the SDK doesn't know about this hub
        hub = Hub(configurator.createConfiguredOptions())

        // registers integrations on the options instance of our custom hub
        registerIntegrations(hub)

        // attach tagging processor
        attachTaggingProcessor(hub)
    }

    /**
     * Integrations on our options are registered against our hub, so they send through it rather
     * than the global one.
     */
    private fun registerIntegrations(hub: IHub) {
        for (integration in hub.options.integrations) {
            integration.register(hub, hub.options)
        }
    }

    fun addTag(key: String, value: String) {
        taggingProcessor.addTag(key, value)
    }

    /**
     * Tags added later through addTag still apply, because the processor reads its map for each
     * event.
     */
    private fun attachTaggingProcessor(hub: IHub) {
        hub.options.addEventProcessor(taggingProcessor)
    }

    companion object {
        @JvmStatic
        fun init(
            context: Context,
            sentryDSN: String,
        ): BuzzErrorTracker {
            // Each call builds a separate hub with its own options.
            return BuzzErrorTracker(context, sentryDSN)
        }

        private fun initSentryOptions(
            configurator: BuzzSentryOptionsConfigurator,
            options: SentryAndroidOptions,
        ) {
            configurator.configureForInit(options)
        }
    }
}
