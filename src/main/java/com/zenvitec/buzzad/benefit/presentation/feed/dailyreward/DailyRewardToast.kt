/*
 * Shows short toasts from string resources and picks the message resource for each check-in error
 * type.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.dailyreward

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.presentation.feed.R

/**
 * The daily reward's toasts, and the message for each error the check-in may end with.
 */
object DailyRewardToast {
    fun show(context: Context, @StringRes message: Int) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    @StringRes
    fun getErrorStringFromResource(adErrorType: AdError.AdErrorType): Int = when (adErrorType) {
        AdError.AdErrorType.NETWORK_ERROR -> R.string.bz_daily_reward_error_network
        AdError.AdErrorType.PRIVACY_POLICY_NOT_ALLOWED -> R.string.bz_daily_reward_error_privacy_policy
        else -> R.string.bz_daily_reward_error_unknown
    }
}
