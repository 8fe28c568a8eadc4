/*
 * Translates VideoAction commands into VideoPlayer calls after the rest of the chain has run. This
 * way the reducers update the state before the player acts.
 */
package com.zenvitec.buzzvideo.middlewares

import com.zenvitec.buzzvideo.redux.Action
import com.zenvitec.buzzvideo.redux.DispatchFunction
import com.zenvitec.buzzvideo.redux.Middleware
import com.zenvitec.buzzvideo.redux.Store
import com.zenvitec.buzzvideo.player.VideoPlayer
import com.zenvitec.buzzvideo.redux.VideoAction
import javax.inject.Inject

/**
 * Hands the video actions to the player, after the state took them.
 */
class PlayerMiddleware<T> @Inject constructor(private val player: VideoPlayer) : Middleware<T> {
    override fun invoke(store: Store<T>, action: Action, next: DispatchFunction) {
        next.dispatch(action)
        // Actions not listed, such as LoadFromTag or Finish, leave the player untouched.
        when (action) {
            is VideoAction.Load -> player.load(action.mediaUrl)
            is VideoAction.SetVolume -> player.setVolume(action.volume)
            is VideoAction.SetVideoView -> player.setVideoView(action.textureView)
            is VideoAction.AutoPlay -> player.play()
            is VideoAction.Pause -> player.pause()
            is VideoAction.Replay -> {
                // Replay rewinds and then plays, and the reducer has already reset currentPosition
                // and isFinished.
                player.seekTo(0)
                player.play()
            }
            is VideoAction.Stop -> player.stop()
            is VideoAction.Release -> player.release()
            else -> Unit
        }
    }
}
