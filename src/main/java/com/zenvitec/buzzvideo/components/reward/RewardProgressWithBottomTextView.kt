/*
 * Wraps an inflated progress bar, countdown text and check-mark image in one view that adds itself
 * to the given container. It exposes setters and visibility toggles for each part. Every hide here
 * uses GONE, so a hidden part gives up its layout space.
 */
package com.zenvitec.buzzvideo.components.reward

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.zenvitec.buzzvideo.R
import com.zenvitec.buzzvideo.components.UiView
import com.zenvitec.buzzvideo.redux.BuzzVideoAppStateContainer
import com.zenvitec.buzzvideo.redux.Store

class RewardProgressWithBottomTextView<T : BuzzVideoAppStateContainer>(
    container: ViewGroup,
    private val store: Store<T>
) : UiView(container) {
    /**
     * Inflated without attaching so init can add it exactly once to the container.
     */
    private val rootView: View =
        LayoutInflater.from(container.context).inflate(R.layout.bz_video_reward_progress_with_bottom_text, container, false)
    private val progressBar: ProgressBar = rootView.findViewById(R.id.rewardProgress)
    private val leftTimeText: TextView = rootView.findViewById(R.id.rewardProgressLeftTime)
    private val rewardedCheck: ImageView = rootView.findViewById(R.id.rewardProgressCheck)
    private val containerViewId: Int

    init {
        container.addView(rootView)
        // Read after inflation, so this is whatever id the layout gives its root; the parent's
        // ConstraintSet targets the view by this id.
        containerViewId = rootView.id
    }

    override fun getContainerId(): Int = containerViewId

    override fun show() {
        rootView.visibility = View.VISIBLE
    }

    override fun hide() {
        rootView.visibility = View.GONE
    }

    /**
     * Call this before setProgress, because the bar clamps progress to its current max.
     */
    fun setMaxInProgress(max: Int) {
        progressBar.max = max
    }

    fun setProgress(progress: Int) {
        progressBar.progress = progress
    }

    fun showProgress() {
        progressBar.visibility = View.VISIBLE
    }

    fun hideProgress() {
        progressBar.visibility = View.GONE
    }

    fun setLeftTime(text: String) {
        leftTimeText.text = text
    }

    fun showLeftTime() {
        leftTimeText.visibility = View.VISIBLE
    }

    fun hideLeftTime() {
        leftTimeText.visibility = View.GONE
    }

    fun showRewardedCheck() {
        rewardedCheck.visibility = View.VISIBLE
    }

    fun hideRewardedCheck() {
        rewardedCheck.visibility = View.GONE
    }
}
