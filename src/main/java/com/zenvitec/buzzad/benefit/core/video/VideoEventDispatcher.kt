/*
 * Runs a video ad's network calls on the io scheduler and reports each outcome to a listener.
 * fetchVideo and sendPostback turn every failure into an error object carrying an HTTP status, or
 * 0 when no response came. requestEventUrl only logs its outcome. Nothing here switches callbacks
 * back to the main thread, so a listener that touches views must switch itself.
 */
package com.zenvitec.buzzad.benefit.core.video

import com.zenvitec.buzzad.benefit.core.ad.reward.RewardError
import com.zenvitec.buzzad.benefit.core.network.CampaignEventServiceApi
import com.zenvitec.buzzad.benefit.core.video.data.valueobject.VideoClickErrorType
import com.zenvitec.buzzad.benefit.core.video.domain.model.VideoClickError
import com.zenvitec.buzzad.benefit.core.video.domain.model.VideoPostbackRequest
import com.zenvitec.buzzad.benefit.core.video.domain.model.VideoRequest
import com.zenvitec.buzzad.benefit.core.video.domain.repository.VideoPostbackRepository
import com.zenvitec.buzzad.benefit.core.video.domain.repository.VideoRepository
import com.zenvitec.lib.BuzzLog
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import org.json.JSONObject
import javax.inject.Inject

/**
 * Sends a video ad's calls: its click (which answers the video), its reward postback and its event
 * URLs, in the background.
 */
class VideoEventDispatcher @Inject constructor(
    private val videoRepository: VideoRepository,
    private val videoPostbackRepository: VideoPostbackRepository,
    private val campaignEventServiceApi: CampaignEventServiceApi,
) {
    /**
     * A refused click reports its HTTP status and the error code its answer names, a click that
     * got no answer 0.
     */
    fun fetchVideo(request: VideoRequest, listener: VideoRequest.Listener) {
        videoRepository.fetchVideo(request)
            .subscribeOn(Schedulers.io())
            .subscribe({ listener.onSuccess(it) }, {
                if (it is HttpException) {
                    // The error body is parsed as JSON for an int "code". A missing, non-JSON or
                    // code-less body yields null instead of throwing. Example: a 400 answer whose
                    // body is {"code":12} gives VideoClickError(400, fromCode(12), its message).
                    val serverCode = runCatching { JSONObject(it.response()?.errorBody()?.string().orEmpty()).getInt("code") }.getOrNull()
                    listener.onFailure(VideoClickError(it.code(), VideoClickErrorType.fromCode(serverCode), it.message()))
                } else {
                    // Failures without an HTTP response, such as a lost connection, land here with
                    // status 0 and the UNKNOWN type.
                    listener.onFailure(VideoClickError(0, VideoClickErrorType.UNKNOWN, it.message))
                }
            })
    }

    fun sendPostback(request: VideoPostbackRequest, listener: VideoPostbackRequest.Listener) {
        // Because the call yields Response<Void>, a non-2xx postback arrives as a successful
        // emission, not an error, so the status is checked in the success branch.
        videoPostbackRepository.sendPostback(request.url, request.params)
            .subscribeOn(Schedulers.io())
            .subscribe({ response ->
                if (response.isSuccessful) {
                    listener.onSuccess(response)
                } else {
                    // Example: a 500 answer gives RewardError(500, its reason phrase).
                    listener.onFailure(RewardError(response.code(), response.message()))
                }
            }, { listener.onFailure(RewardError(0, it.message, it)) })
    }

    fun requestEventUrl(url: String) {
        // Fire and forget: the outcome only reaches the log, never a caller, and no retry happens.
        campaignEventServiceApi.requestEvent(url).subscribeOn(Schedulers.io())
            .subscribe({ BuzzLog.d(TAG, "Sent video event: $url") }, { BuzzLog.e(TAG, "Failed to send video event: $url", it) })
    }

    companion object {
        private const val TAG = "VideoEventDispatcher"
    }
}
