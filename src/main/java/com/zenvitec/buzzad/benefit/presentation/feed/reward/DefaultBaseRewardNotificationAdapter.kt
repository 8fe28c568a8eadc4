/*
 * Supplies the default base reward banner. onCreateView inflates the notification layout without
 * attaching it to the parent, and onBindView writes the reward into its title through the caption
 * string resource. The class is open, so either step can be overridden.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.reward

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenvitec.buzzad.benefit.presentation.feed.R
import java.util.Locale

open class DefaultBaseRewardNotificationAdapter : BaseRewardNotificationAdapter {

    override fun onBindView(view: View, reward: Int) {
        // Formatting with Locale.ROOT keeps the reward's rendering independent of the device
        // locale.
        view.findViewById<TextView>(R.id.notificationTitle).text =
            String.format(
                Locale.ROOT,
                view.context.getString(R.string.bz_feed_base_reward_banner_notification_caption),
                reward
            )
    }

    override fun onCreateView(context: Context, parent: ViewGroup): View {
        return LayoutInflater.from(context).inflate(R.layout.bz_view_feed_notification, parent, false)
    }
}
