/*
 * Checks the reward condition on Progress, Ended and SetVideoItem, and posts the reward once per
 * session id on an IO thread. On success it marks the campaign participated on the main thread,
 * then tells the listener. The participated flag stops both this class and
 * BenefitControllerMiddleware from acting again.
 */
package com.zenvitec.buzzvideo.middlewares

import com.zenvitec.buzzvideo.redux.Action
import com.zenvitec.buzzvideo.redux.DispatchFunction
import com.zenvitec.buzzvideo.redux.Middleware
import com.zenvitec.buzzvideo.redux.Store
import com.zenvitec.buzzvideo.VideoRewardEventListener
import com.zenvitec.buzzvideo.domain.RequestRewardPostbackUsecase
import com.zenvitec.buzzvideo.redux.BuzzVideoAppStateContainer
import com.zenvitec.buzzvideo.redux.CampaignAction
import com.zenvitec.buzzvideo.redux.PlayerEvents
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * Once the video item's minimum time is watched, posts the session's reward (once per session);
 * a posted reward marks the campaign participated.
 */
class RewardMiddleware<T : BuzzVideoAppStateContainer> @Inject constructor(
    private val requestRewardPostbackUsecase: RequestRewardPostbackUsecase,
    private val videoRewardEventListener: VideoRewardEventListener,
) : Middleware<T> {
    /**
     * Holds every session id ever requested. The set is never cleared, so a failed postback is not
     * retried for the same session.
     */
    private val requestedSessions = mutableSetOf<String>()

    override fun invoke(store: Store<T>, action: Action, next: DispatchFunction) {
        next.dispatch(action)
        // SetVideoItem is included because the item can arrive after the position has already
        // passed the minimum time.
        if (action !is PlayerEvents.Progress && action !is PlayerEvents.Ended && action !is CampaignAction.SetVideoItem) {
            return
        }
        val state = store.state.buzzVideoState()
        val videoItem = state.campaignState.videoItem ?: return
        // The set add comes last, so an id is recorded only once every other check passes.
        // Example: if getMinimumTime(30000) gives 10000, a Progress at 9800 returns early while
        // one at 10000 goes on to post.
        if (state.campaignState.isParticipated || !state.videoState.isStarted || state.videoState.totalDuration <= 0L
            || state.videoState.currentPosition < state.campaignState.getMinimumTime(state.videoState.totalDuration)
            || !requestedSessions.add(videoItem.sessionId)
        ) {
            return
        }
        videoRewardEventListener.onRewardRequested()
        requestRewardPostbackUsecase.requestRewardPostback(videoItem.postbackUrl, videoItem.sessionId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                store.dispatch(CampaignAction.SetIsParticipated(true))
                videoRewardEventListener.onRewarded()
            }, {
                videoRewardEventListener.onRewardFailed(it)
            })
    }
}
