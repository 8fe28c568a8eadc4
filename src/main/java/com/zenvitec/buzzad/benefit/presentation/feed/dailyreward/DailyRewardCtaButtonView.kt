package com.zenvitec.buzzad.benefit.presentation.feed.dailyreward

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.zenvitec.buzzad.benefit.base.internal.dailyreward.domain.model.DailyReward
import com.zenvitec.buzzad.benefit.presentation.feed.BuzzAdFeedTheme
import com.zenvitec.buzzad.benefit.presentation.feed.R

/**
 * The feed's daily reward button: "check in" until today's attendance is done, then "checked in";
 * a plain "daily check-in" while the reward can't be had.
 */
class DailyRewardCtaButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {
    private val textView: TextView

    init {
        inflate(context, R.layout.bz_view_daily_reward_cta_button, this)
        textView = findViewById(R.id.dailyRewardCtaText)
    }

    fun setFeedTheme(feedTheme: BuzzAdFeedTheme) {
        textView.setTextColor(feedTheme.colorPrimary(context))
    }

    fun updateView(dailyReward: DailyReward?) {
        textView.setText(
            when {
                dailyReward == null -> R.string.bz_daily_reward_title
                dailyReward.entryPoint.isAttended -> R.string.bz_daily_reward_cta_attended
                else -> R.string.bz_daily_reward_cta_attend
            },
        )
    }
}
