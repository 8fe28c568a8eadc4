package com.zenvitec.buzzad.benefit.presentation.feed.reward

import android.content.Context
import android.view.View
import android.view.ViewGroup

/**
 * 피드의 Base reward notification을 등록할 수 있는 인터페이스입니다
 */
interface BaseRewardNotificationAdapter {

    /**
     * @param view 피드에서 만들어진 view
     * @param reward 표시할 리워드
     */
    fun onBindView(view: View, reward: Int)

    /**
     * Creates the view that is later passed to onBindView.
     */
    fun onCreateView(context: Context, parent: ViewGroup): View
}
