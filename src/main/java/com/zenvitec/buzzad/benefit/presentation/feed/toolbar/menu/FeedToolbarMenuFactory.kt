/*
 * Builds toolbar menu entries for the feed. Each supported MenuType maps to a DefaultToolbarMenu
 * that pairs a menu layout with the injected use case supplying its notification count, and any
 * other type yields null. The theme is a mutable property that is read on each create call, so it
 * must be set before creating menus for its primary color to apply. Roulette uses a number
 * notification layout, while settings and inquiry use a default layout tinted with the theme's
 * primary color.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu

import android.content.Context
import com.zenvitec.buzzad.benefit.presentation.feed.BuzzAdFeedTheme
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.inquiry.InquiryGetNotificationCountUseCase
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.inquiry.SettingsGetNotificationCountUseCase
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.presenter.DefaultToolbarMenu
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.presenter.ToolbarMenu
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.presenter.layout.DefaultMenuLayout
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.presenter.layout.NumberNotificationMenuLayout
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.roulette.RouletteGetNotificationCountUseCase
import com.zenvitec.buzzad.benefit.presentation.theme.ZenvitecTheme
import javax.inject.Inject

class FeedToolbarMenuFactory @Inject internal constructor(
    private val rouletteGetNotificationBadgeCountUseCase: RouletteGetNotificationCountUseCase,
    private val settingsGetNotificationBadgeCountUseCase: SettingsGetNotificationCountUseCase,
    private val inquiryGetNotificationBadgeCountUseCase: InquiryGetNotificationCountUseCase
) : ToolbarMenuFactory {

    /**
     * Defaults to BuzzAdFeedTheme.default. The color is read when each layout is built, so
     * changing this affects only menus created afterwards, not ones already returned.
     */
    var buzzAdFeedTheme: ZenvitecTheme<BuzzAdFeedTheme> = BuzzAdFeedTheme.default

    override fun create(context: Context, type: MenuType): ToolbarMenu? {
        // Types without a case here reach the else branch and get null, so callers must handle a
        // missing menu.
        return when (type) {
            MenuType.ROULETTE -> {
                // Unlike the other two cases, the roulette layout is not given the theme's primary
                // color; its third argument is null.
                DefaultToolbarMenu(
                    NumberNotificationMenuLayout(
                        context,
                        R.drawable.bz_feed_toolbar_roulette,
                        null
                    ),
                    rouletteGetNotificationBadgeCountUseCase
                )
            }

            MenuType.SETTINGS -> {
                // Settings and inquiry differ only in drawable and count use case; both take the
                // theme color resolved against the given context.
                DefaultToolbarMenu(
                    DefaultMenuLayout(
                        context,
                        R.drawable.bzv_ic_menu_hamburger,
                        buzzAdFeedTheme.colorPrimary(context)
                    ),
                    settingsGetNotificationBadgeCountUseCase
                )
            }

            MenuType.INQUIRY -> {
                DefaultToolbarMenu(
                    DefaultMenuLayout(
                        context,
                        R.drawable.bzv_ic_circle_question,
                        buzzAdFeedTheme.colorPrimary(context)
                    ),
                    inquiryGetNotificationBadgeCountUseCase
                )
            }

            else -> null
        }
    }
}
