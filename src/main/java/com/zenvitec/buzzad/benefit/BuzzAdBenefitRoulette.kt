/*
 * Declares the contract for a roulette feature: it is set up with an optional feed configuration,
 * a profile use case and a remote config service, then asked about availability and ticket count
 * or told to start, and every call returns nothing, so results arrive through the listener passed
 * in.
 */
package com.zenvitec.buzzad.benefit

import android.app.Activity
import android.content.Context
import com.zenvitec.buzzad.benefit.core.models.UserProfile
import com.zenvitec.buzzad.benefit.externalprofile.domain.usecase.GetExternalProfileUseCase
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.remoteconfig.BuzzAdBenefitRemoteConfigService
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.RouletteAvailabilityListener
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.RouletteAvailableTicketCountListener

interface BuzzAdBenefitRoulette {
    /**
     * feedConfig is nullable, so implementations must cope with a missing feed configuration.
     */
    fun init(
        feedConfig: FeedConfig?,
        getExternalProfileUseCase: GetExternalProfileUseCase,
        buzzAdBenefitRemoteConfigService: BuzzAdBenefitRemoteConfigService,
    )

    /**
     * The availability answer for the given user profile is delivered to
     * rouletteAvailabilityListener.
     */
    fun checkRouletteAvailability(
        context: Context,
        userProfile: UserProfile,
        rouletteAvailabilityListener: RouletteAvailabilityListener
    )

    fun getAvailableRouletteTicketCount(
        rouletteAvailableTicketCountListener: RouletteAvailableTicketCountListener
    )

    /**
     * Requires an Activity rather than a plain Context, and reports the outcome to
     * rouletteStartListener.
     */
    fun startRoulette(
        activity: Activity,
        rouletteStartListener: RouletteStartListener
    )
}
