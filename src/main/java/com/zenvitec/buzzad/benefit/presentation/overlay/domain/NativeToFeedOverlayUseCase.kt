/*
 * Decides whether the native-to-feed overlay may be shown and records when it was shown.
 * canUseNativeToFeedOverlay requires three things: a feed unit id was injected, enough time has
 * passed since the stored timestamp, and the native ad was both impressed and clicked with a
 * non-video creative. The interval check measures from whatever updateLastShownTimestamp last
 * stored.
 */
package com.zenvitec.buzzad.benefit.presentation.overlay.domain

import com.zenvitec.buzzad.benefit.core.models.Creative
import com.zenvitec.buzzad.benefit.di.FeedUnitId
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.lib.BuzzLog
import javax.inject.Inject

class NativeToFeedOverlayUseCase @Inject constructor(
    private val repository: NativeToFeedOverlayRepository,
    private val timeService: TimeService,
    @FeedUnitId private val feedUnitId: String?
) {

    private fun isTimestampEligible(timestamp: Int): Boolean {
        val elapsedTimeFromLastShown = timeService.getElapsedTimeFrom(timestamp)
        // The comparison includes the limit: with an interval of 60, an elapsed time of 60 passes
        // and 59 fails.
        return (elapsedTimeFromLastShown >= repository.loadMinimumDisplayInterval())
    }

    private fun isCreativeEligible(creative: Creative?): Boolean {
        if (creative == null) return false
        return when (creative.type) {
            // VIDEO and VAST creatives are rejected, and a null creative also fails.
            Creative.Type.VIDEO, Creative.Type.VAST -> {
                false
            }
            else -> true
        }
    }

    private fun isNativeAdEligible(nativeAd: NativeAd?): Boolean {
        return (nativeAd != null
                && nativeAd.isImpressed
                && nativeAd.isClicked
                && isCreativeEligible(nativeAd.ad.creative))
    }

    fun canUseNativeToFeedOverlay(nativeAd: NativeAd?): Boolean {
        val isFeedAdUnit = feedUnitId != null
        // All three checks run before the log line so that each result is logged, even when an
        // earlier check has already failed.
        val isTimestampEligible = isTimestampEligible(repository.loadLastShownTimestamp())
        val isNativeAdEligible = isNativeAdEligible(nativeAd)

        BuzzLog.d(
            TAG,
            "feedUnitId: $feedUnitId isTimestampEligible: $isTimestampEligible isNativeAdEligible:$isNativeAdEligible"
        )

        return isFeedAdUnit && isTimestampEligible && isNativeAdEligible
    }

    fun updateLastShownTimestamp() {
        repository.saveLastShownTimestamp(timeService.currentTimestamp)
    }

    companion object {
        private const val TAG = "NativeToFeedOverlayUseCase"
    }
}
