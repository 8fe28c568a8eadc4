/*
 * Sends a request to every given event URL through the video event dispatcher, then signals
 * completion.
 */
package com.zenvitec.buzzad.benefit.presentation.video.usecase

import com.zenvitec.buzzad.benefit.core.video.VideoEventDispatcher
import com.zenvitec.buzzvideo.domain.RequestEventUrlsUsecase
import io.reactivex.Completable

class RequestClickBeaconUsecase(
    val videoEventDispatcher: VideoEventDispatcher
) : RequestEventUrlsUsecase {
    override fun requestEventUrls(eventUrls: Collection<String>): Completable {
        // Nothing is dispatched until the Completable is subscribed, and each subscription
        // dispatches every URL again.
        return Completable.create {
            eventUrls.forEach { eventUrl ->
                videoEventDispatcher.requestEventUrl(eventUrl)
            }
            it.onComplete()
        }
    }
}
