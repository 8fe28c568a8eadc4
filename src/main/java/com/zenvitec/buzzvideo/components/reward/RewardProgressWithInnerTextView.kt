/*
 * Wraps the bar, countdown text and check mark shown over the video while it plays. The view adds
 * itself to the container and exposes setters for progress, text, text background and text size.
 * Its show and hide act on the whole view with GONE. Its parts hide with INVISIBLE, so a hidden
 * bar, text or check keeps its space and the parts swap in place.
 */
package com.zenvitec.buzzvideo.components.reward

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.zenvitec.buzzvideo.R
import com.zenvitec.buzzvideo.components.UiView
import com.zenvitec.buzzvideo.redux.BuzzVideoAppStateContainer
import com.zenvitec.buzzvideo.redux.Store

class RewardProgressWithInnerTextView<T : BuzzVideoAppStateContainer>(
    container: ViewGroup,
    private val store: Store<T>
) : UiView(container) {
    private val rootView: View =
        LayoutInflater.from(container.context).inflate(R.layout.bz_video_reward_progress_with_inner_text, container, false)
    private val progressBar: ProgressBar = rootView.findViewById(R.id.rewardProgress)
    private val leftTimeText: TextView = rootView.findViewById(R.id.rewardProgressLeftTime)
    private val rewardedCheck: ImageView = rootView.findViewById(R.id.rewardProgressCheck)
    /**
     * Set in init once rootView is added; RewardProgressContainerComponent's ConstraintSet uses it
     * to place this view.
     */
    private val containerViewId: Int

    init {
        container.addView(rootView)
        containerViewId = rootView.id
    }

    override fun getContainerId(): Int = containerViewId

    override fun show() {
        rootView.visibility = View.VISIBLE
    }

    override fun hide() {
        rootView.visibility = View.GONE
    }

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
        progressBar.visibility = View.INVISIBLE
    }

    fun setLeftTime(text: String) {
        leftTimeText.text = text
    }

    fun setLeftTimeBackgroundResource(@DrawableRes resId: Int) {
        leftTimeText.setBackgroundResource(resId)
    }

    /**
     * The unit is fixed to sp, so the size from state is scaled by the user's font-size setting
     * rather than taken as pixels.
     */
    fun setLeftTimeTextSize(sizeInSp: Float) {
        leftTimeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeInSp)
    }

    fun showLeftTime() {
        leftTimeText.visibility = View.VISIBLE
    }

    fun hideLeftTime() {
        leftTimeText.visibility = View.INVISIBLE
    }

    fun showRewardedCheck() {
        rewardedCheck.visibility = View.VISIBLE
    }

    fun hideRewardedCheck() {
        rewardedCheck.visibility = View.INVISIBLE
    }
}
