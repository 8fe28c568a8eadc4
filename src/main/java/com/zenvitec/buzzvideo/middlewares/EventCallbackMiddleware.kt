/*
 * Forwards player events to the app's VideoEventListener and turns PlayingChanged into pause and
 * resume calls. The paused flag filters repeats, so each pause is reported once and a resume only
 * follows a reported pause.
 */
package com.zenvitec.buzzvideo.middlewares

import com.zenvitec.buzzvideo.redux.Action
import com.zenvitec.buzzvideo.redux.DispatchFunction
import com.zenvitec.buzzvideo.redux.Middleware
import com.zenvitec.buzzvideo.redux.Store
import com.zenvitec.buzzvideo.VideoEventListener
import com.zenvitec.buzzvideo.redux.BuzzVideoAppStateContainer
import com.zenvitec.buzzvideo.redux.PlayerEvents
import javax.inject.Inject

/**
 * Tells the app's video listener what the player reports.
 */
class EventCallbackMiddleware<T : BuzzVideoAppStateContainer> @Inject constructor(
    private val videoEventListener: VideoEventListener,
) : Middleware<T> {
    /**
     * Started resets this flag, so a fresh run begins unpaused and its first play is not reported
     * as a resume.
     */
    private var paused = false

    override fun invoke(store: Store<T>, action: Action, next: DispatchFunction) {
        next.dispatch(action)
        when (action) {
            is PlayerEvents.Started -> {
                paused = false
                videoEventListener.onVideoStarted()
            }
            is PlayerEvents.PlayingChanged -> if (action.isPlaying && paused) {
                paused = false
                videoEventListener.onResume()
            } else if (!action.isPlaying && !paused && !store.state.buzzVideoState().videoState.isFinished) {
                // A stop of a video already marked isFinished is not reported as a pause.
                paused = true
                videoEventListener.onPause()
            }
            is PlayerEvents.Ended -> videoEventListener.onVideoFinished()
            is PlayerEvents.Error -> videoEventListener.onVideoError(action.throwable.message)
            else -> Unit
        }
    }
}
