package com.zenvitec.buzzad.benefit.interactor

import android.app.Activity
import android.app.Application
import android.content.Context
import com.zenvitec.buzzad.benefit.externalprofile.domain.model.ExternalProfile
import com.zenvitec.buzzad.benefit.presentation.feed.game.FeedGameStartListener
import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame
import io.reactivex.Single

internal class BuzzRouletteUnintegratedFeedGame : SdkFeedGame {
    override fun getNotificationCount(): Single<Int> {
        // The Callable form creates a new Throwable for each subscription, so each subscriber sees
        // its own error.
        return Single.error { returnError() }
    }

    override fun isIntegrated(): Boolean {
        return false
    }

    override fun init(application: Application, appId: String) {
    }

    override fun isAvailable(): Boolean {
        return false
    }

    override fun start(activity: Activity, listener: FeedGameStartListener?) {
    }

    override fun setZenvitecEnabled(isEnabled: Boolean) {
    }

    /**
     * Unlike the count, launch succeeds and emits false, so callers read "not launched" and not an
     * error.
     */
    override fun launch(context: Context): Single<Boolean> {
        return Single.just(false)
    }

    override fun setProfile(externalProfile: ExternalProfile, adid: String) {
    }

    override fun isProfileSet(): Boolean {
        return false
    }

    private fun returnError(): Throwable {
        return Throwable("BuzzRoulette not integrated")
    }
}
