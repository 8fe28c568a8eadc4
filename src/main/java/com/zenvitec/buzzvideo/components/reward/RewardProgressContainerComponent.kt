/*
 * Drives a reward progress overlay from store state. It inflates a ConstraintLayout, hosts two
 * progress views inside it, and repaints both on each newState call. The bottom-text view is
 * stretched across the parent, while the inner-text view is pinned to the top-end corner. Updates
 * arrive only between registerStore and releaseStore. Each update sets progress, countdown and
 * check mark on both views, then picks which view shows and whether the whole container shows.
 */
package com.zenvitec.buzzvideo.components.reward

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import com.zenvitec.buzzvideo.R
import com.zenvitec.buzzvideo.components.UiComponent
import com.zenvitec.buzzvideo.components.dpToPx
import com.zenvitec.buzzvideo.redux.BuzzVideoAppStateContainer
import com.zenvitec.buzzvideo.redux.Store
import com.zenvitec.buzzvideo.redux.StoreSubscriber

class RewardProgressContainerComponent<T : BuzzVideoAppStateContainer>(
    container: ViewGroup,
    private val store: Store<T>
) : UiComponent, StoreSubscriber<T> {
    /**
     * Inflated with attachToRoot false so the init block can add it exactly once; the cast
     * requires the layout's root to be a ConstraintLayout.
     */
    private val rootView = LayoutInflater.from(container.context)
        .inflate(R.layout.bz_video_reward_progress_container, container, false) as ConstraintLayout
    /**
     * Declared before init, so both child views have already inflated and added themselves to
     * rootView when applyConstraints clones its constraints.
     */
    private val bottomTextView = RewardProgressWithBottomTextView(rootView, store)
    private val innerTextView = RewardProgressWithInnerTextView(rootView, store)

    init {
        container.addView(rootView)
        applyConstraints(rootView)
    }

    private fun applyConstraints(rootViewContainer: ConstraintLayout) {
        ConstraintSet().apply {
            clone(rootViewContainer)
            connect(bottomTextView.getContainerId(), START, PARENT_ID, START)
            connect(bottomTextView.getContainerId(), END, PARENT_ID, END)
            connect(bottomTextView.getContainerId(), TOP, PARENT_ID, TOP)
            connect(bottomTextView.getContainerId(), BOTTOM, PARENT_ID, BOTTOM)

            // The inner view is tied to all four edges but biased fully to end and top. It
            // therefore sits in the top-end corner, inset 8 dp from the top and end.
            connect(innerTextView.getContainerId(), START, PARENT_ID, START)
            connect(
                innerTextView.getContainerId(),
                END,
                PARENT_ID,
                END,
                dpToPx(rootView.context, REWARD_PROGRESS_MARGIN_DP)
            )
            connect(
                innerTextView.getContainerId(),
                TOP,
                PARENT_ID,
                TOP,
                dpToPx(rootView.context, REWARD_PROGRESS_MARGIN_DP)
            )
            connect(innerTextView.getContainerId(), BOTTOM, PARENT_ID, BOTTOM)
            setHorizontalBias(innerTextView.getContainerId(), 1f)
            setVerticalBias(innerTextView.getContainerId(), 0f)

            applyTo(rootViewContainer)
        }
    }

    override val containerId: Int
        get() = rootView.id

    override fun registerStore() {
        store.subscribe(this)
    }

    override fun releaseStore() {
        store.unsubscribe(this)
    }

    override fun newState(state: T) {
        val buzzVideoState = state.buzzVideoState()

        // This is the fraction of the required watch time reached, scaled to the 0–1000 bar range.
        // For example, position 5,000 with a minimum time of 20,000 gives 0.25 × 1000 = 250.
        val progress =
            ((buzzVideoState.videoState.currentPosition / buzzVideoState.campaignState.getMinimumTime(
                buzzVideoState.videoState.totalDuration
            ).toFloat()) * REWARD_PROGRESS_MAX).toInt()
        // If the remaining time is an integral millisecond count, division truncates and the +1
        // rounds up. So 4,000 through 4,999 show 5, and 0 shows 1.
        val leftTimeForReward = buzzVideoState.rewardState.leftTimeForReward / 1000 + 1

        innerTextView.setLeftTimeBackgroundResource(buzzVideoState.uiResourceState.videoUiConfig.rewardProgressInnerTextResId)
        innerTextView.setLeftTimeTextSize(buzzVideoState.rewardState.rewardProgressInnerTextSizeSp)

        bottomTextView.setMaxInProgress(REWARD_PROGRESS_MAX)
        innerTextView.setMaxInProgress(REWARD_PROGRESS_MAX)
        bottomTextView.setLeftTime(leftTimeForReward.toString())
        innerTextView.setLeftTime(leftTimeForReward.toString())
        // Once participated, both bars are forced full and the countdown is swapped for the check
        // mark, whatever the playback position.
        if (buzzVideoState.campaignState.isParticipated) {
            bottomTextView.setProgress(REWARD_PROGRESS_MAX)
            innerTextView.setProgress(REWARD_PROGRESS_MAX)
            bottomTextView.showRewardedCheck()
            innerTextView.showRewardedCheck()
            bottomTextView.hideLeftTime()
            innerTextView.hideLeftTime()
        } else {
            bottomTextView.setProgress(progress)
            innerTextView.setProgress(progress)
            bottomTextView.hideRewardedCheck()
            innerTextView.hideRewardedCheck()
            bottomTextView.showLeftTime()
            innerTextView.showLeftTime()
        }


        // The bottom view appears only while the controller is visible, and then only after
        // playback has started or the reward was earned.
        if (buzzVideoState.controllerState.controllerShown) {
            if (buzzVideoState.campaignState.isParticipated || buzzVideoState.videoState.isStarted) {
                bottomTextView.show()
            } else {
                bottomTextView.hide()
            }
        } else {
            bottomTextView.hide()
        }

        if (buzzVideoState.videoState.isPlaying && !buzzVideoState.campaignState.isParticipated) {
            innerTextView.show()
        } else {
            innerTextView.hide()
        }


        // A minimum time of 3,000 or less hides the whole container unless already participated;
        // for example, 2,500 hides it and 4,000 shows it.
        if (!buzzVideoState.campaignState.isParticipated && buzzVideoState.campaignState.getMinimumTime(
                buzzVideoState.videoState.totalDuration
            ) <= 3_000L
        ) {
            rootView.visibility = View.GONE
        } else {
            rootView.visibility = View.VISIBLE
        }

        // Runs after the block above, so reaching the minimum time hides the container even when
        // participated.
        if (buzzVideoState.campaignState.getMinimumTime(buzzVideoState.videoState.totalDuration) <= buzzVideoState.videoState.currentPosition) {
            rootView.visibility = View.GONE
        }

        // Hides only the inner view's bar, using INVISIBLE so it keeps its space; the bottom
        // view's bar is left as it is.
        innerTextView.hideProgress()
    }

    companion object {
        const val REWARD_PROGRESS_MAX = 1000
        const val REWARD_PROGRESS_MARGIN_DP = 8
    }
}
