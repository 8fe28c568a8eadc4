/*
 * Turns a Back action into FinishFullscreen, but only while the landing flag is set.
 */
package com.zenvitec.buzzvideo.middlewares

import com.zenvitec.buzzvideo.redux.Action
import com.zenvitec.buzzvideo.redux.DispatchFunction
import com.zenvitec.buzzvideo.redux.Middleware
import com.zenvitec.buzzvideo.redux.Store
import com.zenvitec.buzzvideo.redux.BuzzVideoAppStateContainer
import com.zenvitec.buzzvideo.redux.LandingAction
import javax.inject.Inject

/**
 * Back in the fullscreen landing ends the landing.
 */
class BackMiddleware<T : BuzzVideoAppStateContainer> @Inject constructor() : Middleware<T> {
    override fun invoke(store: Store<T>, action: Action, next: DispatchFunction) {
        next.dispatch(action)
        // The flag check keeps a Back outside the landing from dispatching FinishFullscreen. This
        // way the caller's onLandingFinish runs only for an active landing.
        if (action is LandingAction.Back && store.state.buzzVideoState().landingState.isLandedToVideoOverlay) {
            store.dispatch(LandingAction.FinishFullscreen)
        }
    }
}
