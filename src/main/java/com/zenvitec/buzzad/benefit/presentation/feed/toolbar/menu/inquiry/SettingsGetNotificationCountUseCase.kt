package com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.inquiry

import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.presenter.layout.MenuLayout
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.presenter.usecase.GetNotificationCountUseCase
import io.reactivex.Single
import javax.inject.Inject

/**
 * The settings menu's badge count. No settings entry has news to count, so the badge stays hidden.
 */
class SettingsGetNotificationCountUseCase @Inject constructor() : GetNotificationCountUseCase {
    override fun execute(): Single<Int> = Single.just(MenuLayout.HIDE_BADGE_COUNT)
}
