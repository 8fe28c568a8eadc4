/*
 * Builds the options for a separate Sentry hub, while configureForInit only touches the options
 * handed to the global SDK init. createConfiguredOptions starts from a fresh SentryOptions merged
 * with external properties, then sets the DSN, uncaught exception handler and logger, and adds a
 * disk envelope cache with a cached-envelope sender, an Android event processor and a beforeSend
 * filter. Each call returns a new options instance and creates the cache directory on disk.
 */
package com.zenvitec.lib.errortracker

import android.content.Context
import com.zenvitec.lib.errortracker.android.core.AndroidLogger
import com.zenvitec.lib.errortracker.android.core.DefaultAndroidEventProcessor
import io.sentry.ExternalOptions
import io.sentry.Hint
import io.sentry.ILogger
import io.sentry.SendCachedEnvelopeFireAndForgetIntegration
import io.sentry.SendFireAndForgetOutboxSender
import io.sentry.SentryEvent
import io.sentry.SentryOptions
import io.sentry.SystemOutLogger
import io.sentry.android.core.BuildInfoProvider
import io.sentry.cache.EnvelopeCache
import io.sentry.config.PropertiesProviderFactory
import java.io.File

internal class BuzzSentryOptionsConfigurator(
    private val context: Context,
    private val dsn: String,
    private val logger: ILogger = AndroidLogger(),
) {
    fun configureForInit(options: SentryOptions) {
        options.dsn = "" // empty DSN keeps the global Sentry hub disabled
    }

    fun createConfiguredOptions(): SentryOptions {
        // External properties are merged first, so the DSN, handler flag and logger set on the
        // next lines replace any values they supply.
        val sentryOptions = SentryOptions().apply { merge(ExternalOptions.from(PropertiesProviderFactory.create(), logger)) }
        sentryOptions.dsn = dsn
        sentryOptions.isEnableUncaughtExceptionHandler = true
        sentryOptions.setLogger(logger)

        // The cache is set up before the processor and filter; EnvelopeCache.create reads
        // cacheDirPath, which configureCache assigns just before.
        configureCache(context, sentryOptions)
        addAndroidEventProcessor(context, sentryOptions)
        installBeforeSend(sentryOptions)

        return sentryOptions
    }

    private fun configureCache(
        context: Context,
        options: SentryOptions,
    ) {
        // A dedicated subfolder of the app cache directory keeps these envelopes apart from other
        // files there.
        options.cacheDirPath = File(context.cacheDir, "buzzsentry").absolutePath
        if (options.cacheDirPath != null && !options.cacheDirPath.isNullOrEmpty()) {
            File(options.cacheDirPath).mkdirs()
            options.setEnvelopeDiskCache(EnvelopeCache.create(options))
        }
        // The sender reads cacheDirPath through a lambda at send time, not when the integration is
        // built.
        options.addIntegration(
            SendCachedEnvelopeFireAndForgetIntegration(
                SendFireAndForgetOutboxSender { options.cacheDirPath },
            ),
        )
    }

    private fun addAndroidEventProcessor(
        context: Context,
        options: SentryOptions,
    ) {
        // The processor logs to SystemOutLogger, while BuildInfoProvider uses this configurator's
        // logger.
        options.addEventProcessor(
            DefaultAndroidEventProcessor(
                context,
                SystemOutLogger(),
                BuildInfoProvider(logger),
            ),
        )
    }

    // drops every event that does not come from Zenvitec code
    private fun installBeforeSend(options: SentryOptions) {
        // The hint is ignored, and only exception stack frame modules decide; an event with no
        // exceptions, such as a plain message, is dropped.
        options.beforeSend =
            SentryOptions.BeforeSendCallback { event: SentryEvent, hint: Hint ->
                if (ExceptionUtils.isZenvitecEvent(event)) event else null
            }
    }

    companion object
}
