/*
 * Fills a RewardView from a NativeAd's reward state. bind loads the participated icon and the
 * theme's reward icon from the view's context. It then hands both to updateRewardStatus, which
 * chooses one display by precedence. The choices are: a clicked action ad not yet participated,
 * participated with a reward, a reward still available, and otherwise the whole view is hidden.
 */
package com.zenvitec.buzzad.benefit.presentation.media

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import androidx.annotation.StringRes
import androidx.annotation.VisibleForTesting
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import java.util.Locale

class RewardPresenter(private val rewardView: RewardView) {

    private fun loadStringWithoutSuffix(context: Context, @StringRes resId: Int): String {
        return removeParticipationSuffix(getStringFromResource(context, resId))
    }

    private fun getStringFromResource(context: Context, @StringRes resId: Int): String {
        return context.getString(resId)
    }

    fun bind(nativeAd: NativeAd) {
        val zenvitecTheme = rewardView.getZenvitecTheme()
        updateRewardStatus(
            nativeAd,
            participatedIcon = ContextCompat.getDrawable(rewardView.context, R.drawable.bzv_feed_ic_checkbox_marked_circle_opaque),
            rewardIcon = ContextCompat.getDrawable(rewardView.context, zenvitecTheme.rewardIcon)
        )
    }

    @VisibleForTesting
    fun updateRewardStatus(
        nativeAd: NativeAd,
        participatedIcon: Drawable?,
        rewardIcon: Drawable?,
    ) {
        val availableReward = nativeAd.availableReward
        val reward = nativeAd.ad.reward
        val participated = nativeAd.isParticipated
        val clicked = nativeAd.isClicked
        val actionType = nativeAd.ad.isActionType

        // Made visible on every call, so a view hidden by an earlier call shows again when the ad
        // state changes.
        rewardView.visibility = View.VISIBLE

        // Checked first, so a clicked, unparticipated action ad shows the participating text even
        // when availableReward is above zero.
        if (clicked && actionType && !participated) {
            rewardView.rewardImageView().isVisible = false
            // The resource string has " participation" stripped before display.
            rewardView.rewardTextView().text = loadStringWithoutSuffix(rewardView.context, R.string.bz_action_ad_participating)
            rewardView.rewardTextView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
        } else if (reward > 0 && participated) {
            rewardView.rewardImageView().isVisible = true
            rewardView.rewardImageView().setImageDrawable(participatedIcon)
            rewardView.rewardTextView().text = rewardView.context.getString(R.string.bz_cta_done)
            rewardView.rewardTextView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
        } else if (availableReward > 0) {
            rewardView.rewardTextView().isVisible = true
            // Locale.US fixes the grouping separator, e.g. 1500 becomes "1,500P" on any device
            // locale.
            rewardView.rewardTextView().text = String.format(Locale.US, "%,dP", availableReward)
            rewardView.rewardImageView().isVisible = true
            rewardView.rewardImageView().setImageDrawable(rewardIcon)
            rewardView.rewardTextView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f)
        } else {
            // Reached when no reward is available and none was earned, e.g. availableReward 0 and
            // not participated.
            rewardView.visibility = View.GONE
        }
    }

    private fun removeParticipationSuffix(original: String): String {
        // Removes every occurrence of the exact text " participation"; strings without it come
        // back unchanged.
        return original.replace(" participation", "")
    }
}
