package com.zenvitec.buzzad.benefit.pop.application

import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker
import com.zenvitec.buzzad.benefit.pop.optin.BuzzAdPopOptInManager
import com.zenvitec.buzzad.benefit.presentation.feed.FeedHandler
import javax.inject.Inject

/**
 * 1. check if pop is enabled
 *      - if disabled, then enable
 *      - if enabled, ignore
 * 2. preload pop contents
 *      - on error, must ignore the error and try showing the pop
 * 3. finally, show pop
 */
class PreloadAndShowPopUseCase @Inject constructor(
    private val feedHandler: FeedHandler,
    private val showPopUseCase: ShowPopUseCase,
    private val popEventTracker: PopEventTracker,
    private val popOptInManager: BuzzAdPopOptInManager,
) {

    /**
     * Returns before the pop is shown. Showing happens in the preload callback.
     */
    fun execute() {
        // ENABLE is tracked only when the state actually changes, not on every call.
        if (!popOptInManager.isPopEnabled()) {
            // opt in
            popOptInManager.enablePop()
            popEventTracker.trackEvent(
                PopEventTracker.EventType.ENABLE,
                PopEventTracker.EventName.POP,
            )
        }

        // Both callbacks show the pop, so a failed preload never blocks it.
        feedHandler.preload(
            preloadListener = object : FeedHandler.FeedPreloadListener {
                override fun onPreloaded() {
                    showPopUseCase.showPop()
                }

                override fun onError(error: AdError?) {
                    showPopUseCase.showPop()
                }
            }
        )
    }
}
