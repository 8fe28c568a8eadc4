package com.zenvitec.buzzad.benefit.presentation.media

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.zenvitec.buzzad.benefit.core.models.Creative
import com.zenvitec.buzzad.benefit.core.models.CreativeNative
import com.zenvitec.buzzad.benefit.presentation.video.VideoEventListener
import com.zenvitec.buzzad.benefit.presentation.BuzzImageLoader

/**
 * Shows an ad's creative: the image of a native or image creative, nothing for a creative it
 * cannot draw.
 */
class MediaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val imageView = ImageView(context).apply {
        adjustViewBounds = true
        scaleType = ImageView.ScaleType.CENTER_CROP
    }

    init {
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    var creative: Creative? = null
        @JvmName("assignCreative")
        set(value) {
            field = value
            imageView.setImageDrawable(null)
            if (value is CreativeNative) {
                BuzzImageLoader(context).displayImage(value.imageUrl, imageView)
            }
        }

    fun setCreative(creative: Creative?) {
        this.creative = creative
    }

    /**
     * Shows a drawable of the app in place of a creative (a feed promotion's art); null clears it.
     */
    fun setDrawable(@DrawableRes drawableId: Int?) {
        creative = null
        drawableId?.let { imageView.setImageResource(it) }
    }

    /**
     * Hears the video creative's player: none plays here, a video creative is not drawn.
     */
    private var videoEventListener: VideoEventListener? = null

    fun setVideoEventListener(videoEventListener: VideoEventListener?) {
        this.videoEventListener = videoEventListener
    }
}
