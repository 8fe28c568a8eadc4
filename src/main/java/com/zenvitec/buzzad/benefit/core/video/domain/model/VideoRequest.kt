package com.zenvitec.buzzad.benefit.core.video.domain.model

import com.zenvitec.buzzad.benefit.core.models.Creative
import com.zenvitec.buzzad.benefit.core.models.VideoAd

/**
 * A video ad's click: the built click URL and the creative kind whose video it answers.
 */
class VideoRequest(val clickUrl: String, val type: Creative.Type) {
    interface Listener {
        fun onSuccess(videoAd: VideoAd)
        fun onFailure(errorCode: Int, errorMessage: String?)
    }
}
