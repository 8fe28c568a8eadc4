/*
 * Supplies the header view for a feed. onCreateView inflates bz_view_feed_header without attaching
 * it to the parent, and onBindView fills its rewardText with the reward total scaled by
 * BuzzAd.pointRatioValue.
 */
package com.prirovio.offerwall_sdk

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenvitec.buzzad.benefit.presentation.feed.header.FeedHeaderViewAdapter
import java.util.Locale

class CustomFeedHeaderViewAdapter: FeedHeaderViewAdapter {
    override fun onCreateView(context: Context, parent: ViewGroup?): View {
        // 앱 개발자가 뷰를 그려주는 곳입니다.
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        return inflater.inflate(R.layout.bz_view_feed_header, parent, false)
    }

    override fun onBindView(view: View, reward: Int) {
        // 앱 개발자가 뷰에 데이터를 넣어주는 곳입니다.
        val rewardText: TextView = view.findViewById(R.id.rewardText)
        rewardText.run {
            // scope function인 run을 이용하여 textSize와 text를 설정합니다.
            textSize = 16f
            // Locale.US fixes the grouping separator to a comma. For example, a reward of 150 with
            // a ratio of 10 shows 1,500.
            val pointFormat = String.format(Locale.US, "적립가능한 총 포인트: %,d", reward * BuzzAd.pointRatioValue)
            text = pointFormat
        }
    }

    override fun onDestroyView() {
    }
}
