/*
 * Supplies the toolbar badge count by returning the injected SdkFeedGame's notification-count
 * Single directly. DefaultToolbarMenu subscribes to that Single and decides how the count is
 * shown.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.roulette

import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.presenter.usecase.GetNotificationCountUseCase

import io.reactivex.Single

import javax.inject.Inject

internal class RouletteGetNotificationCountUseCase @Inject constructor(
    private val buzzRoulette: SdkFeedGame
) : GetNotificationCountUseCase {

    override fun execute(): Single<Int> = buzzRoulette.getNotificationCount()
}
