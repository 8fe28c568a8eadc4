package com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.inquiry

import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.presenter.layout.MenuLayout
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.presenter.usecase.GetNotificationCountUseCase
import io.reactivex.Single
import javax.inject.Inject

/**
 * The inquiry menu's badge count. The SDK keeps no unread inquiry answers, so the badge stays
 * hidden.
 */
class InquiryGetNotificationCountUseCase @Inject constructor() : GetNotificationCountUseCase {
    override fun execute(): Single<Int> = Single.just(MenuLayout.HIDE_BADGE_COUNT)
}
