/*
 * Shows a sound toggle view and keeps it in step with the store. A tap reads the current volume
 * and dispatches a new one. Each new state repaints the view's background and selected flag from
 * that state. The view is added to the container when the component is built, and state updates
 * arrive only between registerStore and releaseStore.
 */
package com.zenvitec.buzzvideo.components.sound

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenvitec.buzzvideo.R
import com.zenvitec.buzzvideo.components.UiComponent
import com.zenvitec.buzzvideo.redux.BuzzVideoAppStateContainer
import com.zenvitec.buzzvideo.redux.Store
import com.zenvitec.buzzvideo.redux.StoreSubscriber
import com.zenvitec.buzzvideo.redux.VideoAction

internal class SoundComponent<T : BuzzVideoAppStateContainer>(
    container: ViewGroup,
    private val store: Store<T>
) : UiComponent, StoreSubscriber<T> {

    private val soundView: View = LayoutInflater.from(container.context)
        .inflate(
            R.layout.bz_video_sound,
            container,
            false
        )

    init {
        soundView.setOnClickListener { toggleVolume(it) }
        container.addView(soundView)
    }

    private fun toggleVolume(view: View) {
        // Only an exact 0 counts as muted, so 0 becomes 1 and any other level, such as 0.5,
        // becomes 0.
        if (store.state.buzzVideoState().videoState.volume == 0f) {
            store.dispatch(
                VideoAction.SetVolume(
                    1f
                )
            )
        } else {
            store.dispatch(
                VideoAction.SetVolume(
                    0f
                )
            )
        }
    }

    override val containerId: Int
        get() = soundView.id

    override fun registerStore() {
        store.subscribe(this)
    }

    override fun releaseStore() {
        store.unsubscribe(this)
    }

    override fun newState(state: T) {
        val buzzVideoState = state.buzzVideoState()
        soundView.setBackgroundResource(buzzVideoState.uiResourceState.videoUiConfig.soundVolumeSelectorResId)
        // Selected means audible: true for any volume other than exactly 0.
        soundView.isSelected = !(buzzVideoState.videoState.volume == 0.0f)
    }
}
