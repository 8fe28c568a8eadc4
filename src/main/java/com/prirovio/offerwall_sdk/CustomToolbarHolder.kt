/*
 * Builds the feed toolbar for an activity. getView creates a new FeedToolbar and titles it with
 * BuzzAd.headerTitle. It picks a dark or white background from the system night-mode flag, then
 * adds the inquiry, settings and close menu buttons in that order. The toolbar field inherited
 * from DefaultFeedToolbarHolder is replaced on each getView call. The add methods rely on that
 * field already being set, so they must run after it is assigned.
 */
package com.prirovio.offerwall_sdk

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.view.View
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.DefaultFeedToolbarHolder
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.FeedToolbar
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.presenter.layout.DefaultMenuLayout

class CustomToolbarHolder : DefaultFeedToolbarHolder() {

    private fun isNightMode(context: Context): Boolean {
        // Masking uiMode keeps only the night bits, so a night mode that is off or undefined
        // counts as light.
        val currentNightMode = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        return currentNightMode == Configuration.UI_MODE_NIGHT_YES
    }

    @SuppressLint("ResourceAsColor")
    override fun getView(activity: Activity, unitId: String): View {
        toolbar = FeedToolbar(activity)
        // toolbar title 설정
        toolbar.setTitle(BuzzAd.headerTitle)

        val isDark = isNightMode(activity.applicationContext)
        if (isDark) {
            toolbar.setBackgroundColor(Color.parseColor("#1d2025"))
        } else {
            toolbar.setBackgroundColor(Color.parseColor("#FFFFFF"))
        }

        // 문의 메뉴 버튼 추가
        addInquiryMenuItemView(activity)
        // 설정 메뉴 버튼 추가
        addSettingsMenuItemView(activity)
        // 버즈빌 피드 toolbar 에서 x 버튼 추가 ui
        addCloseMenuItemView(activity)

        return toolbar
    }

    @SuppressLint("ResourceType")
    private fun addCloseMenuItemView(activity: Activity) {
        // x 아이콘
        val closeButton = DefaultMenuLayout(activity, R.drawable.bz_ic_close).apply {
            setOnClickListener {
                // Tapping close finishes the hosting activity, which closes the whole feed screen.
                activity.finish()
            }
        }
        toolbar.addRightMenuButton(closeButton)
    }

}
