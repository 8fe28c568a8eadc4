/*
 * Implements the roulette interface for builds without the roulette game. init accepts and ignores
 * its dependencies, while the availability check, start and ticket count each throw
 * IllegalStateException instead of calling a listener.
 */
package com.zenvitec.buzzad.benefit

import android.app.Activity
import android.content.Context
import com.zenvitec.buzzad.benefit.core.models.UserProfile
import com.zenvitec.buzzad.benefit.externalprofile.domain.usecase.GetExternalProfileUseCase
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame
import com.zenvitec.buzzad.benefit.remoteconfig.BuzzAdBenefitRemoteConfigService
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.RouletteAvailabilityListener
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.RouletteAvailableTicketCountListener

class UnintegratedBuzzAdBenefitRoulette(
    private val context: Context,
    private val appId: String,
    private val buzzRoulette: SdkFeedGame
) : BuzzAdBenefitRoulette {
    override fun checkRouletteAvailability(
        context: Context,
        userProfile: UserProfile,
        rouletteAvailabilityListener: RouletteAvailabilityListener
    ) {
        // Thrown straight to the caller, so the listener receives neither onAvailable nor
        // onNotAvailable.
        throw IllegalStateException("BuzzRoulette is not integrated")
    }

    override fun init(
        feedConfig: FeedConfig?,
        getExternalProfileUseCase: GetExternalProfileUseCase,
        buzzAdBenefitRemoteConfigService: BuzzAdBenefitRemoteConfigService
    ) {
        // Doing nothing here lets callers run init unconditionally; only the three feature calls
        // fail.
        return
    }

    override fun startRoulette(activity: Activity, rouletteStartListener: RouletteStartListener) {
        throw IllegalStateException("BuzzRoulette is not integrated")
    }

    override fun getAvailableRouletteTicketCount(
        rouletteAvailableTicketCountListener: RouletteAvailableTicketCountListener
    ) {
        // No count of 0 is reported as a fallback; callers must avoid this call or catch the
        // exception.
        throw IllegalStateException("BuzzRoulette is not integrated")
    }
}
