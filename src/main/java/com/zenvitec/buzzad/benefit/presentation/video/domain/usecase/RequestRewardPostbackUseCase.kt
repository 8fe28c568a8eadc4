/*
 * Sends a reward postback for a video session through the video event dispatcher and exposes the
 * outcome as a Completable. It fails immediately on an empty postback URL. Otherwise it posts the
 * URL with a single session_id parameter on subscription, completing or erroring according to the
 * dispatcher's callback.
 */
package com.zenvitec.buzzad.benefit.presentation.video.domain.usecase

import android.text.TextUtils
import com.zenvitec.buzzad.benefit.core.ad.reward.RewardError
import com.zenvitec.buzzad.benefit.core.video.VideoEventDispatcher
import com.zenvitec.buzzad.benefit.core.video.domain.model.VideoPostbackRequest
import io.reactivex.Completable
import retrofit2.Response

class RequestRewardPostbackUseCase(private val videoEventDispatcher: VideoEventDispatcher) :
    com.zenvitec.buzzvideo.domain.RequestRewardPostbackUsecase {
    override fun requestRewardPostback(
        postbackUrl: String,
        sessionId: String,
    ): Completable {
        if (TextUtils.isEmpty(postbackUrl)) {
            return Completable.error(IllegalStateException("Postback url is empty"))
        }
        // The dispatcher is called only when the Completable is subscribed, once for each
        // subscription.
        return Completable.create { emitter ->
            val videoPostbackRequest =
                VideoPostbackRequest(
                    postbackUrl,
                    buildPostbackParams(sessionId),
                )
            videoEventDispatcher.sendPostback(
                videoPostbackRequest,
                object : VideoPostbackRequest.Listener {
                    override fun onFailure(error: RewardError) {
                        // tryOnError drops the error instead of routing it to the global handler
                        // when the subscriber is gone.
                        emitter.tryOnError(error)
                    }

                    override fun onSuccess(response: Response<Void>) {
                        // Any Response the dispatcher delivers here completes the Completable,
                        // because its status is not inspected in this method.
                        emitter.onComplete()
                    }
                },
            )
        }
    }

    /**
     * The map holds exactly one entry, keyed "session_id".
     */
    private fun buildPostbackParams(sessionId: String): Map<String, String> {
        return HashMap<String, String>().apply {
            put("session_id", sessionId)
        }
    }
}
