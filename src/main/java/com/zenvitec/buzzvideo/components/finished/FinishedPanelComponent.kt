/*
 * Inflates the end-of-video panel into the container and wires replay and more buttons to store
 * actions. The panel is visible only while the store's video state says finished, and it follows
 * the store between registerStore and releaseStore.
 */
package com.zenvitec.buzzvideo.components.finished

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenvitec.buzzvideo.R
import com.zenvitec.buzzvideo.components.UiComponent
import com.zenvitec.buzzvideo.redux.BuzzVideoAppStateContainer
import com.zenvitec.buzzvideo.redux.LandingAction
import com.zenvitec.buzzvideo.redux.Store
import com.zenvitec.buzzvideo.redux.StoreSubscriber
import com.zenvitec.buzzvideo.redux.VideoAction

/**
 * Shown once the video finished: replay it, or go to the advertiser's page.
 */
class FinishedPanelComponent<T : BuzzVideoAppStateContainer>(
    container: ViewGroup,
    private val store: Store<T>
) : UiComponent, StoreSubscriber<T> {

    /**
     * Inflated without attaching and added in init, so the container's layout params apply to it.
     */
    private val rootView: View = LayoutInflater.from(container.context)
        .inflate(R.layout.bz_video_finished_panel, container, false)

    init {
        container.addView(rootView)
        rootView.findViewById<View>(R.id.bzVideoReplayButton).setOnClickListener { store.dispatch(VideoAction.Replay) }
        rootView.findViewById<View>(R.id.bzVideoMoreButton).setOnClickListener { store.dispatch(LandingAction.LandingToBrowser) }
    }

    override val containerId: Int
        get() = rootView.id

    override fun registerStore() {
        store.subscribe(this)
    }

    override fun releaseStore() {
        store.unsubscribe(this)
    }

    override fun newState(state: T) {
        // Runs on each store update; GONE rather than INVISIBLE, so the hidden panel takes no
        // space.
        rootView.visibility = if (state.buzzVideoState().videoState.isFinished) View.VISIBLE else View.GONE
    }
}
