/*
 * Sends a reward postback with the session id to the given URL. The dispatcher's listener
 * callbacks are turned into a Completable that completes on success and errors with the
 * RewardError on failure.
 */
package com.zenvitec.buzzad.benefit.presentation.video.usecase

import android.text.TextUtils
import com.zenvitec.buzzad.benefit.core.ad.reward.RewardError
import com.zenvitec.buzzad.benefit.core.video.VideoEventDispatcher
import com.zenvitec.buzzad.benefit.core.video.domain.model.VideoPostbackRequest
import io.reactivex.Completable
import retrofit2.Response

class RequestRewardPostbackUsecase(
    val videoEventDispatcher: VideoEventDispatcher
) : com.zenvitec.buzzvideo.domain.RequestRewardPostbackUsecase {
    override fun requestRewardPostback(postbackUrl: String, sessionId: String): Completable {
        // An empty URL fails at once, without touching the dispatcher.
        if (TextUtils.isEmpty(postbackUrl)) {
            return Completable.error(IllegalStateException("Postback url is empty"))
        }

        // The postback is sent only when subscribed, and each new subscription sends it again.
        return Completable.create { emitter ->
            videoEventDispatcher.sendPostback(
                VideoPostbackRequest(
                    postbackUrl,
                    buildPostbackParams(sessionId)
                ),
                object : VideoPostbackRequest.Listener {
                    override fun onFailure(error: RewardError) {
                        // tryOnError drops the error quietly if the subscriber has already
                        // disposed, instead of sending it to the global error handler.
                        emitter.tryOnError(error)
                    }

                    override fun onSuccess(response: Response<Void>) {
                        emitter.onComplete()
                    }
                })
        }
    }

    /**
     * Builds the parameter map for the postback; it holds one entry, session_id.
     */
    private fun buildPostbackParams(sessionId: String): Map<String, String> {
        val map: MutableMap<String, String> = HashMap()
        map["session_id"] = sessionId
        return map
    }
}
