/*
 * Finds the landing data registered under the intent's key and drives that data's store. onCreate
 * marks the landing started, points the video at a full-screen TextureView and starts playback.
 * Back and destroy both end the landing through the store, and destroy also frees the registered
 * data.
 */
package com.zenvitec.buzzvideo.landing

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.TextureView
import android.widget.FrameLayout
import com.zenvitec.buzzvideo.di.Injections
import com.zenvitec.buzzvideo.redux.LandingAction
import com.zenvitec.buzzvideo.redux.ScreenAction
import com.zenvitec.buzzvideo.redux.VideoAction

/**
 * The fullscreen landing: the view's video plays on this screen's surface until back, then goes
 * back to the view.
 */
class VideoLandingActivity : Activity() {
    private var landingKey = 0
    private var landingData: LandingData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra reads as 0. With no data under the key the screen closes at once and
        // landingData stays null, so back and destroy do nothing.
        landingKey = intent.getIntExtra(LandingManager.EXTRA_LANDING_KEY, 0)
        val data = Injections.landingDataMap[landingKey]
        if (data == null) {
            finish()
            return
        }
        landingData = data
        val textureView = TextureView(this)
        setContentView(FrameLayout(this).apply {
            setBackgroundColor(Color.BLACK)
            addView(textureView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        })
        val store = data.buzzVideoComponent.store()
        textureView.setOnClickListener { store.dispatch(ScreenAction.ClickSurface) }
        // The landing flag is set before the player's output moves to this surface and before
        // playback starts.
        store.dispatch(LandingAction.StartFullscreen)
        store.dispatch(VideoAction.SetVideoView(textureView))
        store.dispatch(VideoAction.AutoPlay)
    }

    override fun onBackPressed() {
        landingData?.buzzVideoComponent?.store()?.dispatch(LandingAction.Back)
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        landingData?.let {
            // If Back already led to FinishFullscreen, the flag is cleared and nothing is sent
            // twice. Otherwise FinishFullscreen is sent here, so the view gets its video back
            // however this screen ended.
            if (it.buzzVideoComponent.store().state.buzzVideoState.landingState.isLandedToVideoOverlay) {
                it.buzzVideoComponent.store().dispatch(LandingAction.FinishFullscreen)
            }
            Injections.releaseLandingData(landingKey)
        }
    }
}
