/*
 * Builds the default overlay from three child components plus a fullscreen button, and passes
 * store registration on to the children. It subscribes itself only to set the fullscreen button's
 * icon from the video UI config; clicks go back to the store as ScreenAction.ClickFullscreenBtn.
 */
package com.zenvitec.buzzvideo.components.overlay

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import com.zenvitec.buzzvideo.R
import com.zenvitec.buzzvideo.components.UiComponent
import com.zenvitec.buzzvideo.components.reward.RewardProgressContainerComponent
import com.zenvitec.buzzvideo.components.sound.SoundComponent
import com.zenvitec.buzzvideo.components.thumbnail.ThumbnailComponent
import com.zenvitec.buzzvideo.redux.BuzzVideoAppStateContainer
import com.zenvitec.buzzvideo.redux.ScreenAction
import com.zenvitec.buzzvideo.redux.Store
import com.zenvitec.buzzvideo.redux.StoreSubscriber

/**
 * The default overlay over the video: the thumbnail, the reward progress, the sound toggle and the
 * fullscreen button.
 */
internal class OverlayComponent<T : BuzzVideoAppStateContainer>(
    container: ViewGroup,
    private val store: Store<T>
) : UiComponent, StoreSubscriber<T> {

    private val rootView = LayoutInflater.from(container.context)
        .inflate(R.layout.bz_video_overlay, container, false) as ViewGroup
    private val fullscreenButton: ImageView = rootView.findViewById(R.id.bzVideoFullscreenButton)
    private val children: List<UiComponent>

    init {
        container.addView(rootView)
        children = listOf(
            ThumbnailComponent(rootView, store),
            RewardProgressContainerComponent(rootView, store),
            SoundComponent(rootView, store),
        )
        // Calling bringToFront after the children are built keeps the button above any views they
        // placed in rootView.
        fullscreenButton.bringToFront()
        fullscreenButton.setOnClickListener { store.dispatch(ScreenAction.ClickFullscreenBtn) }
    }

    override val containerId: Int
        get() = rootView.id

    override fun registerStore() {
        children.forEach { it.registerStore() }
        store.subscribe(this)
    }

    /**
     * Released in reverse of registerStore: the overlay first, then its children.
     */
    override fun releaseStore() {
        store.unsubscribe(this)
        children.forEach { it.releaseStore() }
    }

    override fun newState(state: T) {
        fullscreenButton.setImageResource(state.buzzVideoState().uiResourceState.videoUiConfig.fullscreenBtnResId)
    }
}
