package com.zenvitec.buzzad.benefit.presentation.media

import com.zenvitec.buzzad.benefit.core.models.CreativeVideo
import com.zenvitec.buzzad.benefit.presentation.video.VideoUIConfig

/**
 * A media view component that plays a video creative.
 */
interface VideoMediaViewComponent {
    fun updateCreative(creative: CreativeVideo)
    fun setAutoPlayEnabled(enabled: Boolean)
    fun updateVideoUiConfig(videoUIConfig: VideoUIConfig)
}
