package com.zenvitec.buzzvideo.middlewares

import com.zenvitec.buzzvideo.redux.Action
import com.zenvitec.buzzvideo.redux.DispatchFunction
import com.zenvitec.buzzvideo.redux.Middleware
import com.zenvitec.buzzvideo.redux.Store
import com.zenvitec.buzzvideo.redux.PlayerEvents
import com.zenvitec.buzzvideo.redux.VideoAction
import com.zenvitec.lib.BuzzLog
import javax.inject.Inject

/**
 * A player error is logged and the video stopped, so it can be played again from the start.
 */
class ErrorHandlerMiddleware<T> @Inject constructor() : Middleware<T> {
    override fun invoke(store: Store<T>, action: Action, next: DispatchFunction) {
        next.dispatch(action)
        if (action is PlayerEvents.Error) {
            BuzzLog.e(TAG, action.throwable)
            store.dispatch(VideoAction.Stop)
        }
    }

    companion object {
        private const val TAG = "ErrorHandlerMiddleware"
    }
}
