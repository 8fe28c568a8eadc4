/*
 * Shows a pedometer milestone as a circular step counter that switches among three looks: in
 * progress, reward available and completed. Setting milestone first updates the maximum and then
 * redraws, while setting count only redraws. refreshProgress picks a ProgressState from the
 * milestone's reached and rewarded flags and toggles the max label and reward icon. It then hands
 * the rest to applyState, which rewrites both reward labels and the visibility of every section
 * before recording state. The color, background and icon setters only restyle child views and can
 * be called in any order.
 */
package com.zenvitec.buzzad.benefit.pop.pedometer

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzad.benefit.presentation.theme.RewardIconView
import com.zenvitec.buzzresource.BuzzCircleProgressView
import com.zenvitec.pedometer.model.Milestone

class PedometerProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    private var maxCount = 0
    /**
     * Inflating with this as root attaches the layout to this view. The findViewById lookups below
     * depend on that, so they must stay declared after this line.
     */
    private val view: View = inflate(context, R.layout.benefit_pop_pedometer_progress_view, this)
    private val maxProgressText: TextView = view.findViewById(R.id.textMaxProgress)
    private val circleProgressView: BuzzCircleProgressView = view.findViewById(R.id.circleProgressView)
    private val rewardIcon: RewardIconView = view.findViewById(R.id.imageViewPointAvailable)
    private val rewardAvailableText: TextView = view.findViewById(R.id.textRewardAvailable)
    private val inProgressText: TextView = view.findViewById(R.id.textInProgress)
    private val completedLayout: RelativeLayout = view.findViewById(R.id.layoutCompleted)
    private val circleProgressLayout: RelativeLayout = view.findViewById(R.id.layoutCircleProgressView)
    private val completedText: TextView = view.findViewById(R.id.textCompleted)
    /**
     * Written only by applyState; assigning it from outside changes no view.
     */
    var state: ProgressState = ProgressState.IN_PROGRESS

    var milestone: Milestone? = null
        set(value) {
            field = value
            // A null milestone gives a max of 0. The max is set before the redraw so the circle's
            // range already matches the new milestone when its progress is applied.
            setMaxCount(value?.step?.toInt() ?: 0)
            refreshProgress()
        }

    var count: Int = 0
        set(value) {
            field = value
            refreshProgress()
        }

    enum class ProgressState {
        IN_PROGRESS,
        REWARD_AVAILABLE,
        COMPLETED
    }

    init {
        // Runs while milestone is still null, so the view starts in IN_PROGRESS with the max label
        // shown and the reward icon hidden.
        refreshProgress()
    }

    private fun refreshMaxCount() {
        maxProgressText.text = maxCount.toString()
        // The range is always 0 to maxCount, so with no milestone it is 0 to 0.
        circleProgressView.setProgressSettings(0, maxCount)
    }

    private fun refreshProgress() {
        // Reached and rewarded gives COMPLETED, and reached only gives REWARD_AVAILABLE with the
        // icon in place of the max label. Not reached, or no milestone, gives IN_PROGRESS. The
        // COMPLETED branch leaves the max label and icon visibility as they were.
        milestone?.let { currentMilestone ->
            if (currentMilestone.reached) {
                if (currentMilestone.rewarded) {
                    applyState(ProgressState.COMPLETED)
                } else {
                    maxProgressText.visibility = View.GONE
                    rewardIcon.visibility = View.VISIBLE
                    applyState(ProgressState.REWARD_AVAILABLE)
                }
            } else {
                maxProgressText.visibility = View.VISIBLE
                rewardIcon.visibility = View.GONE
                applyState(ProgressState.IN_PROGRESS)
            }
        } ?: run {
            maxProgressText.visibility = View.VISIBLE
            rewardIcon.visibility = View.GONE
            applyState(ProgressState.IN_PROGRESS)
        }
        // Applied on every refresh, whatever the state, with no clamping here. For example, count
        // 12000 against a max of 10000 is passed on as 12000.
        circleProgressView.setProgress(count)
    }

    private fun setMaxCount(value: Int) {
        maxCount = value
        refreshMaxCount()
    }

    private fun applyState(progressState: ProgressState) {
        // Both labels are rebuilt on every state change. For example, point 50 gives "+50 "
        // followed by the string resource, and with no milestone the number is 0.
        val todoText = "+${milestone?.point ?: 0} ${context.getString(R.string.pop_pedometer_milestone_todo)}"
        val successText = "+${milestone?.point ?: 0} ${context.getString(R.string.pop_pedometer_milestone_success)}"
        inProgressText.text = todoText
        rewardAvailableText.text = successText
        when (progressState) {
            // Every branch sets completedLayout and circleProgressLayout as well as the three
            // labels.
            ProgressState.COMPLETED -> {
                completedLayout.visibility = View.VISIBLE
                circleProgressLayout.visibility = View.GONE
                completedText.visibility = View.VISIBLE
                inProgressText.visibility = View.GONE
                rewardAvailableText.visibility = View.GONE
            }

            ProgressState.REWARD_AVAILABLE -> {
                completedLayout.visibility = View.GONE
                circleProgressLayout.visibility = View.VISIBLE
                completedText.visibility = View.GONE
                inProgressText.visibility = View.GONE
                rewardAvailableText.visibility = View.VISIBLE
            }

            ProgressState.IN_PROGRESS -> {
                completedLayout.visibility = View.GONE
                circleProgressLayout.visibility = View.VISIBLE
                completedText.visibility = View.GONE
                inProgressText.visibility = View.VISIBLE
                rewardAvailableText.visibility = View.GONE
            }
        }
        // Recorded only after all visibilities are applied, so state always matches what is on
        // screen.
        this.state = progressState
    }

    fun setMilestoneRewardIcon(@DrawableRes milestoneRewardIcon: Int) {
        rewardIcon.setImageResource(milestoneRewardIcon)
    }

    fun setProgressColor(
        @ColorInt colorProgress: Int,
        @ColorInt colorProgressGuide: Int,
    ) {
        circleProgressView.setProgressColor(colorProgress, colorProgressGuide)
    }

    fun setRewardAvailableBackground(@DrawableRes rewardAvailableBackground: Int) {
        rewardAvailableText.setBackgroundResource(rewardAvailableBackground)
    }

    fun setRewardAvailableTextColor(@ColorInt colorRewardAvailableText: Int) {
        rewardAvailableText.setTextColor(colorRewardAvailableText)
    }
}
