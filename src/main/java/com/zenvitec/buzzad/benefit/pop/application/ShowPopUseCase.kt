/*
 * Decides whether a pop may be shown after a preload and launches it. Each public show call
 * funnels into the internal showPop, which refreshes the custom preview message config, reads one
 * timestamp, asks the interval policy about the preview, and builds PopParams. It then hands those
 * params to an in-app pop use case or to the pop control service, and finally records the
 * timestamps in the data store. canShowPop is a separate check that weighs the pedometer mode, the
 * interval policy and privacy policy acceptance against a preload result. trackShowPopEvent only
 * publishes params on the bus and shows nothing.
 */
package com.zenvitec.buzzad.benefit.pop.application

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.ParcelUuid
import androidx.annotation.VisibleForTesting
import androidx.core.content.ContextCompat
import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.pop.BuzzAdPop
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.bi.PopEventSession
import com.zenvitec.buzzad.benefit.pop.di.PopUnitId
import com.zenvitec.buzzad.benefit.pop.eventbus.PopControlServiceShowPop
import com.zenvitec.buzzad.benefit.pop.eventbus.PopControlServiceTrackShowPopEvent
import com.zenvitec.buzzad.benefit.pop.pedometer.BuzzAdPopPedometer
import com.zenvitec.buzzad.benefit.pop.policy.PopIntervalPolicy
import com.zenvitec.buzzad.benefit.pop.preview.domain.CustomPreviewMessageUseCase
import com.zenvitec.buzzad.benefit.pop.preview.domain.model.PopParams
import com.zenvitec.buzzad.benefit.presentation.feed.FeedHandler
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyUseCase
import com.zenvitec.lib.BuzzLog
import com.zenvitec.lib.rxbus.RxBus
import java.util.UUID
import javax.inject.Inject
import kotlin.math.max

class ShowPopUseCase @Inject constructor(
    private val context: Context,
    @PopUnitId private val unitId: String,
    private val feedHandler: FeedHandler,
    private val dataStore: DataStore,
    private val popConfig: PopConfig,
    private var customPreviewMessageUseCase: CustomPreviewMessageUseCase,
    private val popIntervalPolicy: PopIntervalPolicy,
    private val privacyPolicyUseCase: PrivacyPolicyUseCase,
) {
    /**
     * The outcome of a preload that canShowPop judges. Preload carries the error, if any, and the
     * ad and article counts, which default to 0.
     */
    sealed class Condition {
        data class Preload(val error: Throwable?, val adSize: Int = 0, val articleSize: Int = 0) : Condition()
    }

    fun canShowPop(condition: Condition): Boolean =
        shouldShowForCondition(condition)

    /**
     * Reuses the entry point's sessionId when it has one, so events join that session; otherwise a
     * new session is created.
     */
    private fun createEventSession(entryPoint: EntryPoint): PopEventSession =
        entryPoint.sessionId?.let { PopEventSession(it) } ?: PopEventSession()

    @VisibleForTesting
    fun buildPopParams(
        previewVisibility: Boolean,
        canShowCustomPreviewMessage: Boolean,
        totalReward: Int,
        openFeed: Boolean,
        uri: Uri?,
        entryPoint: EntryPoint,
        extraShowPopParam: ExtraShowPopParam?,
    ): PopParams =
        if (openFeed) {
            // Opening the feed ignores the preview, custom message and reward arguments. For
            // example, previewVisibility true with totalReward 120 and openFeed true still yields
            // PopParams(false, false, 0, true, ...).
            PopParams(
                false,
                false,
                0,
                true,
                createEventSession(entryPoint),
                uri,
                entryPoint,
                extraShowPopParam,
            )
        } else {
            PopParams(
                previewVisibility,
                canShowCustomPreviewMessage,
                totalReward,
                false,
                createEventSession(entryPoint),
                uri,
                entryPoint,
                extraShowPopParam,
            )
        }

    /**
     * Clamps the feed handler's reward at zero, so -5 becomes 0 and 30 stays 30.
     */
    @get:VisibleForTesting
    val totalReward: Int
        get() = max(feedHandler.totalReward, 0)

    /**
     * In-app pops never ask for a preview and never open the feed.
     */
    fun showInAppPop(inAppPopParam: ShowInAppPopParam) {
        showPop(
            showPreviewIfPossible = false,
            openFeed = false,
            showInAppPopParam = inAppPopParam,
            entryPoint = inAppPopParam.entryPoint,
        )
    }

    @JvmOverloads
    fun showPop(popParam: ShowPopParam? = null) {
        // Without a caller's entry point, a POP entry point with a fresh random UUID is built, so
        // each such call gets a distinct id.
        showPop(
            showPreviewIfPossible = true,
            openFeed = false,
            showInAppPopParam = null,
            uri = popParam?.uri,
            entryPoint = popParam?.entryPoint ?: EntryPoint(
                EntryPoint.Type.POP,
                null,
                ParcelUuid(UUID.randomUUID()),
            ),
            extraShowPopParam = popParam?.extraShowPopParam,
        )
    }

    @JvmOverloads
    fun showPopAndOpenFeed(popParams: ShowPopParam? = null) {
        showPop(
            showPreviewIfPossible = false,
            openFeed = true,
            showInAppPopParam = null,
            uri = popParams?.uri,
            entryPoint = popParams?.entryPoint ?: EntryPoint(
                EntryPoint.Type.POP,
                null,
                ParcelUuid(UUID.randomUUID()),
            ),
            extraShowPopParam = popParams?.extraShowPopParam,
        )
    }

    @JvmOverloads
    fun trackShowPopEvent(popParams: ShowPopParam? = null) {
        // Publishes tracking data only: the preview is forced off, and no service is started and
        // no timestamp is stored.
        RxBus.publish(
            PopControlServiceTrackShowPopEvent(
                buildPopParams(
                    previewVisibility = false,
                    canShowCustomPreviewMessage = false,
                    totalReward = totalReward,
                    openFeed = false,
                    uri = popParams?.uri,
                    entryPoint = popParams?.entryPoint ?: EntryPoint(
                        EntryPoint.Type.POP,
                        null,
                        ParcelUuid(UUID.randomUUID()),
                    ),
                    extraShowPopParam = popParams?.extraShowPopParam,
                ),
            ),
        )
    }

    @VisibleForTesting
    fun updateCustomPreviewMessageConfig() {
        // The frequency-capping reset runs before the config update, and showPop calls both before
        // it reads canShowCustomPreviewMessage.
        customPreviewMessageUseCase.resetFrequencyCappingCountIfNeeded()
        customPreviewMessageUseCase.updateConfig()
    }

    @VisibleForTesting
    fun updatePopDataStore(currentTimestamp: Long, previewVisibility: Boolean) {
        // The last show time is written on every show, but the preview timestamp only when a
        // preview was made visible.
        dataStore.set("last-timestamp", currentTimestamp)

        if (previewVisibility) {
            dataStore.set("pop-handler-last-preview-turn-on-timestamp", currentTimestamp)
        }
    }

    @VisibleForTesting
    fun showInAppPop(showInAppPopParam: ShowInAppPopParam, popParams: PopParams) {
        showInAppPopParam.inAppPopUseCase.show(
            showInAppPopParam.activity,
            popParams,
            showInAppPopParam.container,
        )
    }

    @VisibleForTesting
    fun showNormalPop(popParams: PopParams) {
        // If the control service is not running, it is started as a foreground service with the
        // params in the intent extra. If it is running, the params go over RxBus instead.
        if (!isPopServiceRunning(context)) {
            val controlServiceIntent: Intent = createPopControlServiceIntent(context, popConfig)

            controlServiceIntent.putExtra("com.zenvitec.buzzad.benefit.pop.PopControlService.POP", popParams)
            ContextCompat.startForegroundService(context, controlServiceIntent)
        } else {
            RxBus.publish(PopControlServiceShowPop(popParams))
        }
    }

    @VisibleForTesting
    fun showPop(
        showPreviewIfPossible: Boolean,
        openFeed: Boolean,
        showInAppPopParam: ShowInAppPopParam?,
        uri: Uri? = null,
        entryPoint: EntryPoint,
        extraShowPopParam: ExtraShowPopParam? = null,
    ) {
        updateCustomPreviewMessageConfig()
        // This one timestamp feeds the custom message check, the preview policy and the data
        // store, so all three see the same moment.
        val currentTimestamp = System.currentTimeMillis()
        val canShowCustomPreviewMessage = customPreviewMessageUseCase.canShowCustomPreviewMessage(currentTimestamp)

        // Short-circuits, so the interval policy is not consulted when the caller disallows a
        // preview.
        val previewVisibility = showPreviewIfPossible && popIntervalPolicy.canShowPreview(currentTimestamp)

        val popParams =
            buildPopParams(
                previewVisibility,
                canShowCustomPreviewMessage,
                totalReward,
                openFeed,
                uri,
                entryPoint,
                extraShowPopParam,
            )

        // A null in-app param selects the service path; otherwise the pop is drawn in the given
        // activity's container.
        if (showInAppPopParam == null) {
            showNormalPop(popParams)
        } else {
            showInAppPop(showInAppPopParam, popParams)
        }

        // Timestamps are stored after dispatch, using the preview visibility that was actually
        // sent.
        updatePopDataStore(currentTimestamp, previewVisibility)
    }

    private fun createPopControlServiceIntent(
        context: Context,
        popConfig: PopConfig,
    ): Intent {
        return Intent(context, popConfig.popControlServiceClass)
    }

    private fun isPopServiceRunning(context: Context): Boolean {
        return BuzzAdPop.isPopControlServiceRunning(context)
    }

    private fun shouldShowForCondition(condition: Condition): Boolean {
        // pedometer mode turn pop on always.
        if (BuzzAdPopPedometer.isActivated()) {
            return true
        }

        if (condition is Condition.Preload) {
            // A successful preload is shown only if the interval policy allows it at the current
            // time for the loaded ad and article counts.
            if (condition.error == null) {
                if (!popIntervalPolicy.canShow(
                        System.currentTimeMillis(),
                        condition.adSize,
                        condition.articleSize,
                    )
                ) {
                    BuzzLog.d(
                        "ShowPopUseCase",
                        "Pop isn't showing because of pop interval policy(policy is set by remote config)",
                    )
                    return false
                }
            } else {
                // A failed preload blocks the pop once privacy policy is accepted. While it is not
                // accepted, the pop is still shown and the error is logged.
                if (privacyPolicyUseCase.isAccepted()) {
                    return false
                }
                BuzzLog.d(
                    "ShowPopUseCase",
                    "Pop preloading has an error but show pop because privaryPolicy not accepted. :${condition}.error",
                )
            }
        }

        // Any condition not rejected above is allowed.
        return true
    }
}
