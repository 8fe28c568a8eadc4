/*
 * Runs a standalone inner-text progress view from the store. The view is added straight into the
 * given container, and each newState call sets its progress, countdown and check mark, then
 * decides whether it is shown. Unlike the container component, it has no bottom view and never
 * calls hideProgress. Updates flow only between registerStore and releaseStore.
 */
package com.zenvitec.buzzvideo.components.reward

import android.view.ViewGroup
import com.zenvitec.buzzvideo.components.UiComponent
import com.zenvitec.buzzvideo.redux.BuzzVideoAppStateContainer
import com.zenvitec.buzzvideo.redux.Store
import com.zenvitec.buzzvideo.redux.StoreSubscriber

class RewardProgressWithInnerTextComponent<T : BuzzVideoAppStateContainer>(
    container: ViewGroup,
    private val store: Store<T>
) : UiComponent, StoreSubscriber<T> {
    private val innerTextView = RewardProgressWithInnerTextView(container, store)

    override val containerId: Int
        get() = innerTextView.getContainerId()

    override fun registerStore() {
        store.subscribe(this)
    }

    override fun releaseStore() {
        store.unsubscribe(this)
    }

    override fun newState(state: T) {
        val buzzVideoState = state.buzzVideoState()

        // Uses the same 0–1000 scaling as the container component: position 6,000 against a 24,000
        // minimum gives 250.
        val progress =
            ((buzzVideoState.videoState.currentPosition / buzzVideoState.campaignState.getMinimumTime(
                buzzVideoState.videoState.totalDuration
            ).toFloat()) * REWARD_PROGRESS_MAX).toInt()
        val leftTimeForReward = buzzVideoState.rewardState.leftTimeForReward / 1000 + 1

        innerTextView.setLeftTimeBackgroundResource(buzzVideoState.uiResourceState.videoUiConfig.rewardProgressInnerTextResId)
        innerTextView.setLeftTimeTextSize(buzzVideoState.rewardState.rewardProgressInnerTextSizeSp)

        innerTextView.setMaxInProgress(REWARD_PROGRESS_MAX)
        innerTextView.setLeftTime(leftTimeForReward.toString())
        // Participation fills the bar and replaces the countdown with the check mark.
        if (buzzVideoState.campaignState.isParticipated) {
            innerTextView.setProgress(REWARD_PROGRESS_MAX)
            innerTextView.showRewardedCheck()
            innerTextView.hideLeftTime()
        } else {
            innerTextView.setProgress(progress)
            innerTextView.hideRewardedCheck()
            innerTextView.showLeftTime()
        }

        if (buzzVideoState.videoState.isPlaying && !buzzVideoState.campaignState.isParticipated) {
            innerTextView.show()
        } else {
            innerTextView.hide()
        }

        // Runs last. Above 3,000 ms the view is shown only while playing and not yet
        // participated.
        if (buzzVideoState.campaignState.getMinimumTime(buzzVideoState.videoState.totalDuration) <= 3_000L) {
            innerTextView.hide()
        } else if (buzzVideoState.videoState.isPlaying && !buzzVideoState.campaignState.isParticipated) {
            innerTextView.show()
        }
    }

    companion object {
        const val REWARD_PROGRESS_MAX = 1000
    }
}
