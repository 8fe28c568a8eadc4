/*
 * Reacts to landing actions after the state has taken them. The fullscreen button asks the caller
 * to start a landing unless one is already active. FinishFullscreen hands the video back, and
 * LandingToBrowser opens a URL through the browser usecase.
 */
package com.zenvitec.buzzvideo.middlewares

import com.zenvitec.buzzvideo.redux.Action
import com.zenvitec.buzzvideo.redux.DispatchFunction
import com.zenvitec.buzzvideo.redux.Middleware
import com.zenvitec.buzzvideo.redux.Store
import com.zenvitec.buzzvideo.domain.LandingBrowserUsecase
import com.zenvitec.buzzvideo.landing.VideoLandingCaller
import com.zenvitec.buzzvideo.redux.BuzzVideoAppState
import com.zenvitec.buzzvideo.redux.LandingAction
import com.zenvitec.buzzvideo.redux.ScreenAction
import com.zenvitec.lib.BuzzLog
import javax.inject.Inject

/**
 * The fullscreen button opens the fullscreen landing; its end gives the video back to the view.
 * A tap to the advertiser opens the video item's landing (else the click through) in the browser.
 */
class LandingFullscreenMiddleware @Inject constructor(
    private val videoLandingCaller: VideoLandingCaller<BuzzVideoAppState>,
    private val landingBrowserUsecase: LandingBrowserUsecase,
) : Middleware<BuzzVideoAppState> {
    override fun invoke(store: Store<BuzzVideoAppState>, action: Action, next: DispatchFunction) {
        next.dispatch(action)
        when (action) {
            is ScreenAction.ClickFullscreenBtn -> if (!store.state.buzzVideoState.landingState.isLandedToVideoOverlay) {
                // Because of the isLandedToVideoOverlay check, a tap while landed does nothing.
                // Otherwise onLandingRequested is called first, then onLandingStart.
                videoLandingCaller.onLandingRequested()
                videoLandingCaller.onLandingStart()
            }
            is LandingAction.FinishFullscreen -> videoLandingCaller.onLandingFinish()
            is LandingAction.LandingToBrowser -> {
                val campaignState = store.state.buzzVideoState.campaignState
                // A missing item, or an empty finalLandingBeacon, falls back to the VAST click
                // through.
                val landingUrl = campaignState.videoItem?.finalLandingBeacon?.takeIf { it.isNotEmpty() }
                    ?: campaignState.vastClickThrough
                // No scheduler is set, so the usecase is subscribed on the dispatching thread, and
                // errors are only logged. TrackerMiddleware also handles this same action, for the
                // click beacons.
                landingBrowserUsecase.landing(landingUrl).subscribe({}, { BuzzLog.e(TAG, it) })
            }
            else -> Unit
        }
    }

    companion object {
        private const val TAG = "LandingFullscreenMiddleware"
    }
}
