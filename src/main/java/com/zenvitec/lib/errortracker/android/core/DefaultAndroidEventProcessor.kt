/*
 * An event processor that fills the device, operating system and app contexts of an error event
 * from the build info provider, android.os.Build and the package manager. Each context is built
 * only when the event has none, so one set earlier is left as it is. If reading the package info
 * fails, the failure is logged and the app context keeps only its identifier.
 */
package com.zenvitec.lib.errortracker.android.core

import android.content.Context
import android.os.Build
import io.sentry.EventProcessor
import io.sentry.Hint
import io.sentry.ILogger
import io.sentry.SentryEvent
import io.sentry.SentryLevel
import io.sentry.android.core.BuildInfoProvider
import io.sentry.protocol.App
import io.sentry.protocol.Device
import io.sentry.protocol.OperatingSystem

/**
 * Fills an event's device, OS and app contexts that the event does not have yet.
 */
internal class DefaultAndroidEventProcessor(
    private val context: Context,
    private val logger: ILogger,
    private val buildInfoProvider: BuildInfoProvider,
) : EventProcessor {
    override fun process(event: SentryEvent, hint: Hint): SentryEvent {
        val contexts = event.contexts
        if (contexts.device == null) {
            contexts.setDevice(Device().apply {
                manufacturer = buildInfoProvider.manufacturer
                brand = Build.BRAND
                model = buildInfoProvider.model
                // The family is the model's first space-separated word, so "Pixel 7" gives
                // "Pixel"; a null model gives a null family.
                family = buildInfoProvider.model?.split(" ")?.firstOrNull()
                isSimulator = buildInfoProvider.isEmulator
            })
        }
        if (contexts.operatingSystem == null) {
            contexts.setOperatingSystem(OperatingSystem().apply {
                name = "Android"
                version = buildInfoProvider.versionRelease
                build = Build.DISPLAY
            })
        }
        if (contexts.app == null) {
            contexts.setApp(App().apply {
                appIdentifier = context.packageName
                try {
                    val info = context.packageManager.getPackageInfo(context.packageName, 0)
                    appName = context.applicationInfo.loadLabel(context.packageManager).toString()
                    appVersion = info.versionName
                    appBuild = info.longVersionCode.toString()
                } catch (e: Exception) {
                    logger.log(SentryLevel.ERROR, "Error getting package info.", e)
                }
            })
        }
        // The same event is returned, changed in place; this processor never drops an event.
        return event
    }
}
