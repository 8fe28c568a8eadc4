/*
 * Shows a thumbnail image and a shadow overlay, driven by store state. Each new state sets the
 * thumbnail's visibility from the playback flags. It then asks loadThumbnail to fetch the image
 * through Picasso, which happens only when the URL has changed or no image is shown. Finally it
 * shows or hides the shadow from configuration. loadedUrl is the only state kept between calls: it
 * records the last requested URL and is reset when a load fails or the URL is empty.
 */
package com.zenvitec.buzzvideo.components.thumbnail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.zenvitec.buzzvideo.R
import com.zenvitec.buzzvideo.components.UiComponent
import com.zenvitec.buzzvideo.redux.BuzzVideoAppStateContainer
import com.zenvitec.buzzvideo.redux.Store
import com.zenvitec.buzzvideo.redux.StoreSubscriber
import com.zenvitec.lib.BuzzLog
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

internal class ThumbnailComponent<T : BuzzVideoAppStateContainer>(
    container: ViewGroup,
    private val store: Store<T>
) : UiComponent, StoreSubscriber<T> {

    companion object {
        const val TAG = "ThumbnailComponent"
    }

    private val uiView: View = LayoutInflater.from(container.context).inflate(
        R.layout.bz_video_thumbnail,
        container,
        false
    )

    private val thumbnailView: ImageView = uiView.findViewById(R.id.thumbnailView)
    private val shadowView: View = uiView.findViewById(R.id.shadowView)

    /**
     * Each component uses the shared Picasso instance.
     */
    private val picasso = Picasso.get()
    private var loadedUrl = ""

    init {
        container.addView(uiView)
    }

    private fun loadThumbnail(thumbnailUrl: String) {
        if (thumbnailUrl.isEmpty()) {
            thumbnailView.setImageDrawable(null)
            loadedUrl = ""
            return
        }

        // A load starts when the view has no image or the URL differs from the last one requested,
        // so repeated states with the same URL do not reload it.
        if (thumbnailView.drawable == null || thumbnailUrl != loadedUrl) {
            picasso
                .load(thumbnailUrl)
                .into(thumbnailView, object : Callback {
                    override fun onSuccess() {

                    }

                    override fun onError(e: Exception?) {
                        BuzzLog.d(TAG, "Thumbnail Load is failure. $e")
                        // Clearing loadedUrl lets the next state retry the same URL.
                        loadedUrl = ""
                    }
                })

            loadedUrl = thumbnailUrl
        }
    }

    override val containerId: Int
        get() = uiView.id

    override fun registerStore() {
        store.subscribe(this)
    }

    override fun releaseStore() {
        store.unsubscribe(this)
    }

    override fun newState(state: T) {
        val buzzVideoState = state.buzzVideoState()
        val videoState = buzzVideoState.videoState
        // Example: started but not finished hides the thumbnail; finished shows it only when
        // shownAfterFinish is set; before the start it is always visible.
        if (videoState.isStarted || videoState.isFinished) {
            if (buzzVideoState.thumbnailState.shownAfterFinish && videoState.isFinished) {
                thumbnailView.visibility = View.VISIBLE
            } else {
                thumbnailView.visibility = View.GONE
            }
        } else {
            thumbnailView.visibility = View.VISIBLE
        }

        loadThumbnail(buzzVideoState.thumbnailState.thumbnailUrl)

        if(buzzVideoState.configState.shadowEnabled) {
            shadowView.visibility = View.VISIBLE
        } else {
            shadowView.visibility = View.GONE
        }
    }
}
