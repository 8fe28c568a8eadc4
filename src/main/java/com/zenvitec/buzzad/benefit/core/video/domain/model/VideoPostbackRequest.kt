package com.zenvitec.buzzad.benefit.core.video.domain.model

import com.zenvitec.buzzad.benefit.core.ad.reward.RewardError
import retrofit2.Response

/**
 * The reward postback of a video session: posted to the video's postback URL with these form
 * parameters.
 */
class VideoPostbackRequest(val url: String, val params: Map<String, String>) {
    interface Listener {
        fun onSuccess(response: Response<Void>)
        fun onFailure(error: RewardError)
    }
}
