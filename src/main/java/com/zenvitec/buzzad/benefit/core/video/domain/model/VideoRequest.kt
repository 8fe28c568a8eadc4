package com.zenvitec.buzzad.benefit.core.video.domain.model

import com.zenvitec.buzzad.benefit.core.models.Creative
import com.zenvitec.buzzad.benefit.core.models.VideoAd

/**
 * A video ad's click: the built click URL and the creative kind whose video it answers.
 */
class VideoRequest(val clickUrl: String, val type: Creative.Type) {
    constructor(clickUrl: String, videoType: VideoType) : this(clickUrl, videoType.creativeType)

    /**
     * A failed click is told as its VideoClickError, by default as its HTTP status and message.
     */
    interface Listener {
        fun onSuccess(videoAd: VideoAd)
        fun onFailure(errorCode: Int, errorMessage: String?) = Unit
        fun onFailure(videoClickError: VideoClickError) = onFailure(videoClickError.errorCode, videoClickError.message)
    }
}
