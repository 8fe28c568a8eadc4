/*
 * Adds the player's TextureView to the container and turns taps on it into a surface-click action.
 * While subscribed, it keeps the screen awake exactly when the state reports playback.
 */
package com.zenvitec.buzzvideo.components.surface

import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import com.zenvitec.buzzvideo.components.UiComponent
import com.zenvitec.buzzvideo.redux.BuzzVideoAppStateContainer
import com.zenvitec.buzzvideo.redux.ScreenAction
import com.zenvitec.buzzvideo.redux.Store
import com.zenvitec.buzzvideo.redux.StoreSubscriber

internal class VideoSurfaceComponent<T : BuzzVideoAppStateContainer>(
    container: ViewGroup,
    private val playerView: TextureView,
    private val store: Store<T>
) : UiComponent, StoreSubscriber<T> {

    init {
        playerView.setOnClickListener { v ->
            onSurfaceClick(
                v
            )
        }
        container.addView(playerView)
    }

    private fun onSurfaceClick(view: View) {
        // The clicked view is not used; every tap dispatches the same action.
        store.dispatch(ScreenAction.ClickSurface)
    }

    override val containerId: Int
        get() = playerView.id

    override fun registerStore() {
        store.subscribe(this)
    }

    override fun releaseStore() {
        store.unsubscribe(this)
    }

    private fun updateKeepScreenOn(playing: Boolean) {
        playerView.keepScreenOn = playing
    }

    override fun newState(state: T) {
        // Runs for each new state, so keepScreenOn switches off as soon as a state reports that
        // playback has stopped.
        updateKeepScreenOn(state.buzzVideoState().videoState.isPlaying)
    }
}
