/*
 * Fires the campaign's click beacons on an IO thread when the user lands to the browser, and logs
 * any failure.
 */
package com.zenvitec.buzzvideo.middlewares

import com.zenvitec.buzzvideo.redux.Action
import com.zenvitec.buzzvideo.redux.DispatchFunction
import com.zenvitec.buzzvideo.redux.Middleware
import com.zenvitec.buzzvideo.redux.Store
import com.zenvitec.buzzvideo.domain.RequestEventUrlsUsecase
import com.zenvitec.buzzvideo.redux.BuzzVideoAppStateContainer
import com.zenvitec.buzzvideo.redux.LandingAction
import com.zenvitec.lib.BuzzLog
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * A tap to the advertiser's page calls the campaign's click beacons.
 */
class TrackerMiddleware<T : BuzzVideoAppStateContainer> @Inject constructor(
    private val requestEventUrlsUsecase: RequestEventUrlsUsecase,
) : Middleware<T> {
    override fun invoke(store: Store<T>, action: Action, next: DispatchFunction) {
        next.dispatch(action)
        if (action is LandingAction.LandingToBrowser) {
            // The beacons are read from the state after the action was reduced. Nothing keeps the
            // subscription, so the request runs to its end independently of the store.
            requestEventUrlsUsecase.requestEventUrls(store.state.buzzVideoState().campaignState.clickBeacons)
                .subscribeOn(Schedulers.io())
                .subscribe({}, { BuzzLog.e(TAG, it) })
        }
    }

    companion object {
        private const val TAG = "TrackerMiddleware"
    }
}
