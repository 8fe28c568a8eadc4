/*
 * Runs a waterfall of interstitial ad loaders. The properties are queued in order, and each poll
 * takes the next one, builds its loader, asks it to load and arms a timeout. The class is itself
 * every loader's callback. A plain failure or a timeout destroys the current loader and polls
 * again. A blocked error clears the queue and reports failure, and a load hands the loader to the
 * caller. When the queue runs dry, the caller gets NOT_EXISTS_QUEUE. requestAD starts the chain,
 * and onPause, onResume and onDestroy forward to whichever loader is current.
 */
package com.zenrovel.cashblock.library.component.adsvise.adsviser.interstitialad

import android.app.Activity
import com.zenrovel.cashblock.library.component.adsvise.AdsviseSettings
import com.zenrovel.cashblock.library.component.adsvise.adsviser.AdsviserError
import com.zenrovel.cashblock.library.component.adsvise.adsviser.AdsviserErrorUnit
import com.zenrovel.cashblock.library.component.adsvise.adsviser.AdsviserNetworkUnit
import com.zenrovel.cashblock.library.component.adsvise.adsviser.AgeVerifier
import com.zenrovel.cashblock.library.component.adsvise.adsviser.interstitialad.loader.InterstitialBoxLoader
import com.zenrovel.cashblock.library.component.adsvise.adsviser.interstitialad.loader.InterstitialHouseLoader
import com.zenrovel.cashblock.library.component.adsvise.adsviser.interstitialad.loader.InterstitialLoader
import com.zenrovel.cashblock.library.component.adsvise.adsviser.interstitialad.loader.InterstitialLoaderBase
import com.zenrovel.cashblock.library.component.adsvise.adsviser.interstitialad.loader.InterstitialLoaderCallback
import com.zenrovel.cashblock.library.component.adsvise.adsviser.interstitialad.loader.InterstitialNativeLoader
import com.zenrovel.cashblock.library.component.adsvise.adsviser.interstitialad.loader.InterstitialRewardVideoLoader
import com.zenrovel.cashblock.library.component.adsvise.adsviser.interstitialad.loader.InterstitialVideoLoader
import com.zenrovel.cashblock.library.pixel.Pixelog
import java.util.LinkedList
import java.util.Queue

/**
 * placementTimeout is in milliseconds, since it goes to postDelayed, and the 15 second default
 * bounds each loader separately, not the whole waterfall.
 */
class InterstitialAdsviser(
    private val ownerActivity: Activity,
    private val placementAppKey: String,
    private val properties: List<InterstitialProperty>,
    private val placementTimeout: Long = 15_000L,
    private val ageVerifier: AgeVerifier,
    private val option: InterstitialOption? = null,
    private val callback: InterstitialCallback,
) : InterstitialLoaderCallback {

    private val sourceName = "InterstitialAdsviser"

    /**
     * Loader being tried right now; null before the first poll and briefly after a failure or
     * timeout, until poll builds the next one.
     */
    private var currentLoader: InterstitialLoaderBase? = null

    /**
     * Pending properties in the given order; poll removes from the head, and nothing refills the
     * queue, so each property is tried at most once per adsviser.
     */
    internal val loaderQueues: Queue<InterstitialProperty> = LinkedList()
    /**
     * Count of all configured properties, fixed at construction and unaffected by polling.
     */
    val propertySize: Int = properties.size

    private val leakHandler = LeakHandler()

    /**
     * Kept as one instance so removeCallbacks matches and cancels the exact runnable that
     * startTimeout posted.
     */
    private val timeoutRunnable = Runnable { onTimeout() }

    init {
        // With an empty property list the queue stays empty, and the first poll reports
        // NOT_EXISTS_QUEUE.
        properties.forEach {
            loaderQueues.add(it)
        }

        AdsviseSettings.pixel.info(sourceName) { "init:makeQueue { queueCount: ${loaderQueues.size}, queue: ${loaderQueues.toString()} }" }
    }

    /**
     * The when has no else branch, so every unit type needs its own case here, and each loader
     * reports back to this adsviser.
     */
    private fun loaderFactory(property: InterstitialProperty): InterstitialLoaderBase = when (property.unitType) {
        InterstitialUnit.INTERSTITIAL -> InterstitialLoader(
            ownerActivity = ownerActivity,
            placementAppKey = placementAppKey,
            placementID = property.placementID,
            loaderCallback = this,
        )

        InterstitialUnit.INTERSTITIAL_NATIVE -> InterstitialNativeLoader(
            ownerActivity = ownerActivity,
            placementAppKey = placementAppKey,
            placementID = property.placementID,
            loaderCallback = this,
        )

        InterstitialUnit.INTERSTITIAL_BOX -> InterstitialBoxLoader(
            ownerActivity = ownerActivity,
            placementAppKey = placementAppKey,
            placementID = property.placementID,
            loaderCallback = this,
        )

        // Only the video loader receives the property's videoInterval.
        InterstitialUnit.INTERSTITIAL_VIDEO -> InterstitialVideoLoader(
            ownerActivity = ownerActivity,
            placementAppKey = placementAppKey,
            placementID = property.placementID,
            videoInterval = property.videoInterval,
            loaderCallback = this,
        )

        InterstitialUnit.INTERSTITIAL_REWARD_VIDEO -> InterstitialRewardVideoLoader(
            activity = ownerActivity,
            placementAppKey = placementAppKey,
            placementID = property.placementID,
            callback = this,
        )

        // The house loader takes its image and landing URLs instead of an app key or placement ID.
        InterstitialUnit.INTERSTITIAL_HOUSE -> InterstitialHouseLoader(
            ownerActivity = ownerActivity,
            houseImageUrl = property.houseImageUrl,
            houseLandingUrl = property.houseLandingUrl,
            loaderCallback = this,
        )
    }

    private fun poll() {
        // Runs on every poll, retries included, and ends the chain without consuming a property or
        // arming a timeout.
        if (!ageVerifier.isVerified()) {
            callback.onNeedAgeVerification()
            return
        }

        // Example: with three properties that all fail, the fourth poll finds the queue empty and
        // takes the run branch.
        loaderQueues.poll()?.let { property ->
            AdsviseSettings.pixel.info(sourceName, PollLog(property, this))
            currentLoader = loaderFactory(property)
            currentLoader?.requestLoad()
            // Armed after requestLoad; startTimeout first removes any pending runnable, so at most
            // one timeout is queued at a time.
            startTimeout()
        } ?: run {
            AdsviseSettings.pixel.info(sourceName, EmptyQueueLog.instance)
            // Cancels any leftover timeout so it cannot fire later and trigger another poll after
            // failure was reported.
            stopTimeout()
            callback.onFailed(
                AdsviserErrorUnit.of(
                    error = AdsviserErrorUnit.NOT_EXISTS_QUEUE,
                    statistic = AdsviserNetworkUnit.UNKNOWN,
                )
            )
        }
    }

    private fun startTimeout() {
        // A failure to remove is only logged; the new timeout is posted regardless.
        runCatching {
            leakHandler.removeCallbacks(timeoutRunnable)
        }.onFailure {
            AdsviseSettings.pixel.error(it, sourceName, StartTimeoutErrorLog.instance)
        }
        AdsviseSettings.pixel.info(sourceName) { "startTimeout 'LeakHandler started($placementTimeout)'" }
        leakHandler.postDelayed(timeoutRunnable, placementTimeout)
    }

    private fun stopTimeout() {
        AdsviseSettings.pixel.info(sourceName, StopTimeoutLog.instance)
        runCatching {
            leakHandler.removeCallbacks(timeoutRunnable)
        }.onFailure {
            AdsviseSettings.pixel.error(it, sourceName, StopTimeoutErrorLog.instance)
        }
    }

    /**
     * Runs on the main looper when a loader has not loaded, failed or opened within
     * placementTimeout; the loader is abandoned and the next property is tried.
     */
    private fun onTimeout() {
        AdsviseSettings.pixel.info(sourceName) { "onTimeout { loader: ${currentLoader?.loaderName}, timeout: $placementTimeout }" }
        currentLoader?.onDestroy()
        currentLoader = null
        poll()
    }

    override fun onClicked() {
        AdsviseSettings.pixel.info(sourceName) { "onClicked { loader: ${currentLoader?.loaderName} }" }
        callback.onClicked()
    }

    /**
     * isComplete is passed straight through, and no further poll follows a close.
     */
    override fun onClosed(isComplete: Boolean) {
        AdsviseSettings.pixel.info(sourceName) { "onClosed { loader: ${currentLoader?.loaderName}, isComplete: $isComplete }" }
        callback.onComplete(isComplete)
    }

    /**
     * Cancels any pending timeout, then forwards to the current loader if there is one.
     */
    fun onDestroy() = stopTimeout().let { currentLoader?.onDestroy() }

    override fun onFailed(error: AdsviserError) {
        AdsviseSettings.pixel.info(sourceName) { "onFailed { loader: ${currentLoader?.loaderName}, error: $error }" }
        stopTimeout()
        // A blocked error ends the whole waterfall: clearing the queue stops any later poll from
        // trying another property, and the caller gets BLOCKED tagged with the failing network.
        when (error.isBlocked()) {
            true -> {
                currentLoader?.onDestroy()
                currentLoader = null
                loaderQueues.clear()
                // 광고 차단 처리
                callback.onFailed(
                    error = AdsviserErrorUnit.of(
                        error = AdsviserErrorUnit.BLOCKED,
                        statistic = error.adsviserNetworkUnit
                    )
                )
            }

            else -> {
                // Any other error moves on to the next property, which may end in NOT_EXISTS_QUEUE
                // once the queue is empty.
                currentLoader?.onDestroy()
                currentLoader = null
                poll()
            }
        }
    }

    /**
     * With a current loader, the loaded ad is handed to the caller together with it; if
     * currentLoader is null, the load is ignored and the next property is polled.
     */
    override fun onLoaded(unitType: InterstitialUnit, networkUnit: AdsviserNetworkUnit) {
        stopTimeout()
        // 광고 로드 완료
        currentLoader?.let { loader ->
            AdsviseSettings.pixel.info(sourceName, OnLoadedLog(loader, unitType, networkUnit))
            callback.onLoaded(loader, unitType, networkUnit)
        } ?: run { poll() }// 현재 로더 없음 -> 다음 로더 진행
    }

    override fun onOpened() {
        AdsviseSettings.pixel.info(sourceName) { "onOpened { loader: ${currentLoader?.loaderName} }" }
        // Stopping again here keeps a timeout from destroying an ad that is already showing.
        stopTimeout()
        // 광고 시작됨!
        callback.onOpened()
    }

    /**
     * Both lifecycle forwards do nothing when no loader exists.
     */
    fun onPause() = currentLoader?.onPause()

    fun onResume() = currentLoader?.onResume()

    /**
     * Calling it again after a failure resumes from what remains in the queue rather than
     * restarting at the first property.
     */
    fun requestAD() {
        poll()
    }

}
