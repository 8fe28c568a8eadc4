/*
 * Watches for PlayerEvents.Started and, once every gate below passes, sends the click request on
 * an IO thread. The returned VideoItem is stored through CampaignAction.SetVideoItem on the main
 * thread. That stored item then feeds RewardMiddleware and the browser landing URL.
 */
package com.zenvitec.buzzvideo.middlewares

import com.zenvitec.buzzvideo.redux.Action
import com.zenvitec.buzzvideo.redux.DispatchFunction
import com.zenvitec.buzzvideo.redux.Middleware
import com.zenvitec.buzzvideo.redux.Store
import com.zenvitec.buzzvideo.VideoClickChecker
import com.zenvitec.buzzvideo.auth.VideoAuthManager
import com.zenvitec.buzzvideo.domain.RequestClickAndFetchVideoItemUsecase
import com.zenvitec.buzzvideo.redux.BuzzVideoAppState
import com.zenvitec.buzzvideo.redux.CampaignAction
import com.zenvitec.buzzvideo.redux.PlayerEvents
import com.zenvitec.lib.BuzzLog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import javax.inject.Inject

/**
 * The first play of a video not yet rewarded clicks the campaign (its click through) for the
 * signed-in user and takes the video's reward terms from the answer.
 */
class BenefitControllerMiddleware @Inject constructor(
    private val requestClickAndFetchVideoItemUsecase: RequestClickAndFetchVideoItemUsecase,
    private val videoClickChecker: VideoClickChecker,
    private val videoAuthManager: VideoAuthManager,
) : Middleware<BuzzVideoAppState> {
    /**
     * Holds the last click request. While its Disposable is not yet disposed, the request counts
     * as running and blocks another one.
     */
    private var request: Disposable? = null

    override fun invoke(store: Store<BuzzVideoAppState>, action: Action, next: DispatchFunction) {
        next.dispatch(action)
        if (action !is PlayerEvents.Started) {
            return
        }
        val campaignState = store.state.buzzVideoState.campaignState
        // The click is skipped when the campaign is already rewarded, when an item is already
        // held, while a request runs, when not logged in, or when the checker refuses the id. A
        // failed request only logs and keeps no item, so the next Started tries again.
        if (campaignState.isParticipated || campaignState.videoItem != null || request?.isDisposed == false
            || !videoAuthManager.isLogin() || !videoClickChecker.isClickable(campaignState.id)
        ) {
            return
        }
        // The extra is serialized through JSONObject here, on the calling thread, before
        // subscribeOn takes effect.
        request = requestClickAndFetchVideoItemUsecase.requestClickAndFetchVideoItem(
            campaignState.id,
            campaignState.vastClickThrough,
            JSONObject(campaignState.extra).toString(),
            campaignState.payload,
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ store.dispatch(CampaignAction.SetVideoItem(it)) }, { BuzzLog.e(TAG, it) })
    }

    companion object {
        private const val TAG = "BenefitControllerMiddleware"
    }
}
