/*
 * Redux middleware that links video playback to phone calls. A start action begins call-state
 * monitoring, whose callbacks dispatch a pause while a call rings or is active and an autoplay
 * once the line is idle again. A stop action ends the monitoring. The pausedByCall flag is shared
 * by both callbacks, so only a pause caused by a call is undone. Every action, including these
 * two, is then passed on to next.
 */
package com.zenvitec.buzzvideo.middlewares

import com.zenvitec.buzzvideo.redux.Action
import com.zenvitec.buzzvideo.redux.BuzzVideoAppStateContainer
import com.zenvitec.buzzvideo.redux.CallingStateAction
import com.zenvitec.buzzvideo.redux.DispatchFunction
import com.zenvitec.buzzvideo.redux.Middleware
import com.zenvitec.buzzvideo.redux.Store
import com.zenvitec.buzzvideo.redux.VideoAction
import com.zenvitec.buzzvideo.util.CallingStateChecker

import javax.inject.Inject

class CallingStateMiddleware<T : BuzzVideoAppStateContainer> @Inject constructor(
    private val callingStateChecker: CallingStateChecker
) : Middleware<T> {

    private var pausedByCall = false

    override fun invoke(
        store: Store<T>,
        action: Action,
        next: DispatchFunction
    ) {
        when (action) {
            is CallingStateAction.StartCallingStateChecker -> {
                callingStateChecker.start(object : CallingStateChecker.OnCallingStateChangedListener {
                    override fun onStateCalling() {
                        pausedByCall = true
                        store.dispatch(VideoAction.Pause)
                    }

                    override fun onStateIdle() {
                        // Idle is reported repeatedly, on every cycle in polling mode, so this
                        // flag limits autoplay to the first idle report after a call.
                        if (pausedByCall) {
                            pausedByCall = false
                            store.dispatch(VideoAction.AutoPlay)
                        }
                    }
                })
            }
            is CallingStateAction.StopCallingStateChecker -> {
                callingStateChecker.stop()
            }
        }
        next.dispatch(action)
    }
}
