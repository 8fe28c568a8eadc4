/*
 * SdkFeedGame for builds that include BuzzRoulette. Each method forwards to the static
 * BuzzRoulette object and adds no state of its own. isIntegrated is fixed at true, which sets it
 * apart from the no-op version, and setProfile is the only method that reshapes its input.
 */
package com.zenvitec.buzzad.benefit.interactor

import android.app.Activity
import android.app.Application
import android.content.Context
import com.zenvitec.buzzad.benefit.externalprofile.domain.model.ExternalProfile
import com.zenvitec.buzzad.benefit.presentation.feed.game.FeedGameStartListener
import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame
import com.zenvitec.buzzroulette.BuzzRoulette
import io.reactivex.Single

class BuzzRouletteFeedGame : SdkFeedGame {
    override fun isIntegrated(): Boolean {
        return true
    }

    override fun init(application: Application, appId: String) {
        BuzzRoulette.initialize(application, appId)
    }

    override fun isAvailable(): Boolean {
        return BuzzRoulette.isAvailable()
    }

    override fun start(activity: Activity, listener: FeedGameStartListener?) {
        // The listener may be null and is passed to the BuzzRouletteStartListener wrapper as it
        // is.
        BuzzRoulette.start(activity, BuzzRouletteStartListener(listener))
    }

    /**
     * The feed's notification count is the library's count of available tickets.
     */
    override fun getNotificationCount(): Single<Int> {
        return BuzzRoulette.getAvailableTicketCount()
    }

    override fun setZenvitecEnabled(isEnabled: Boolean) {
        BuzzRoulette.setZenvitecEnabled(isEnabled)
    }

    override fun launch(context: Context): Single<Boolean> {
        return BuzzRoulette.launch(context)
    }

    override fun setProfile(externalProfile: ExternalProfile, adid: String) {
        // Only externalId and extra reach the library; appKey is dropped. Gson's toString gives
        // compact JSON text, so an extra object {"a":1} is passed as the string {"a":1}.
        BuzzRoulette.setProfile(externalProfile.externalId, adid, externalProfile.extra.toString())
    }

    override fun isProfileSet(): Boolean {
        return BuzzRoulette.isProfileSet()
    }

}
