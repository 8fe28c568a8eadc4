/*
 * Fills in a creative before it is used. A Covi video creative is loaded through the BuzzCovi SDK,
 * which copies its title, description, icon and call to action onto the creative. Other video
 * creatives fail as deprecated, and every other creative passes through unchanged. A Covi timeout
 * sets isCoviRestricted, and that flag makes every later Covi load fail at once until init clears
 * it.
 */
package com.zenvitec.buzzad.benefit.core.ad.data.service

import com.zenvitec.buzzad.benefit.core.ad.domain.service.CreativeSupplementService
import com.zenvitec.buzzad.benefit.core.auth.BuzzAdSessionRepository
import com.zenvitec.buzzad.benefit.core.models.AutoplayType
import com.zenvitec.buzzad.benefit.core.models.Creative
import com.zenvitec.buzzad.benefit.core.models.CreativeDirectVideo
import com.zenvitec.buzzad.benefit.core.models.CreativeVastVideo
import com.zenvitec.buzzad.benefit.core.models.CreativeVideoSdkCovi
import com.zenvitec.buzzad.benefit.core.models.UserProfile
import com.zenvitec.buzzad.benefit.core.utils.RandomUtils
import com.zenvitec.buzzad.benefit.core.video.BuzzCoviAgent
import com.zenvitec.lib.BuzzLog
import com.zenvitec.lib.covi.BuzzCovi
import com.zenvitec.lib.covi.BuzzCoviConfig
import com.zenvitec.lib.covi.BuzzCoviProfile
import com.zenvitec.lib.covi.BuzzCoviVideoAd
import com.zenvitec.lib.covi.BuzzCoviVideoAdError
import io.reactivex.Single
import java.util.Calendar
import javax.inject.Inject

class CreativeSupplementServiceImpl @Inject constructor(
    private val buzzCoviAgent: BuzzCoviAgent,
    private val buzzAdSessionRepository: BuzzAdSessionRepository,
) : CreativeSupplementService {

    /**
     * Once true, loadCoviAd fails at once without calling the SDK, until init resets it.
     */
    var isCoviRestricted = false
    private val randomUtils = RandomUtils()

    private fun isVideoType(creative: Creative): Boolean {
        return creative.type == Creative.Type.VAST
            || creative is CreativeVastVideo
            || creative.type == Creative.Type.VIDEO
            || creative is CreativeDirectVideo
    }

    private fun isVideoSdkCovi(creative: Creative): Boolean {
        return creative.type == Creative.Type.VIDEO_SDK_COVI && creative is CreativeVideoSdkCovi
    }

    /**
     * Resets the timeout restriction so that Covi loads are attempted again.
     */
    override fun init() {
        isCoviRestricted = false
    }

    /**
     * The Covi check runs first, and it needs both the VIDEO_SDK_COVI type and the
     * CreativeVideoSdkCovi class. A fresh 32-character key is generated when update is called, not
     * when the returned Single is subscribed.
     */
    override fun update(creative: Creative): Single<Creative> {
        return when {
            isVideoSdkCovi(creative) -> loadCoviAd(generateVideoAdKey(32), creative as CreativeVideoSdkCovi)
            isVideoType(creative) -> Single.error(Exception("Creative is deprecated: type: ${creative.type}"))
            else -> Single.just(creative)
        }
    }

    private fun loadCoviAd(
        videoAdKey: String,
        creative: CreativeVideoSdkCovi,
    ): Single<Creative> {
        // The integration and restriction checks run when loadCoviAd is called, so a restriction
        // set later does not affect a Single that was already returned.
        return if (!buzzCoviAgent.isIntegrated()) {
            Single.error(Exception("BuzzCovi is not integrated."))
        } else if (isCoviRestricted) {
            Single.error(Exception("Covi lineitem is restricted."))
        } else {
            // The SDK is reached only on subscription. If AutoplayType.valueOf throws on an
            // unknown autoplay string, Single.create turns that exception into onError.
            Single.create { emitter ->
                val covi = buzzCoviAgent.get()
                val coviConfig = BuzzCoviConfig(
                    toCoviAutoPlay(AutoplayType.valueOf(creative.autoplay)),
                    creative.pcode,
                    creative.category,
                )

                covi.loadAd(
                    videoAdKey,
                    coviConfig,
                    toCoviProfile(buzzAdSessionRepository.userProfile),
                    object : BuzzCovi.BuzzCoviAdLoadListener {
                        // Only a TIMEOUT error sets the restriction, and other SDK errors fail
                        // only this creative.
                        override fun onError(videoAdError: BuzzCoviVideoAdError) {
                            if (videoAdError.type == BuzzCoviVideoAdError.ErrorType.TIMEOUT) {
                                BuzzLog.e(TAG, "Covi SDK is timed out. Rest Covi lineitems are not requested")
                                isCoviRestricted = true
                            }
                            // tryOnError does not forward the error to the global RxJava handler
                            // when the subscriber has already disposed.
                            emitter.tryOnError(Exception("An Error occurred while loading Covi ad: ${videoAdError.type} - ${videoAdError.message}"))
                        }

                        // The creative is changed in place and that same object is emitted, so the
                        // caller's reference also sees the loaded fields.
                        override fun onLoaded(videoAd: BuzzCoviVideoAd) {
                            with(creative) {
                                this.videoAdKey = videoAdKey
                                title = videoAd.title
                                description = videoAd.description
                                iconUrl = videoAd.iconUrl
                                callToAction = videoAd.cta
                            }
                            emitter.onSuccess(creative)
                        }
                    }
                )
            }
        }
    }

    /**
     * Produces a random alphanumeric string of the given length, which loadAd receives as the key
     * for this load.
     */
    private fun generateVideoAdKey(length: Int): String {
        return randomUtils.generateRandomAlphanumericString(length)
    }

    private fun toCoviAutoPlay(autoPlayType: AutoplayType) = when (autoPlayType) {
        AutoplayType.ENABLED -> BuzzCoviConfig.AutoPlay.ENABLED
        AutoplayType.DISABLED -> BuzzCoviConfig.AutoPlay.DISABLED
        AutoplayType.ON_WIFI -> BuzzCoviConfig.AutoPlay.ON_WIFI
    }

    private fun toCoviProfile(userProfile: UserProfile): BuzzCoviProfile {
        // Any value other than MALE, including none, maps to FEMALE.
        val coviGender = when (userProfile.gender) {
            UserProfile.Gender.MALE -> BuzzCoviProfile.Gender.MALE
            UserProfile.Gender.FEMALE -> BuzzCoviProfile.Gender.FEMALE
            else -> BuzzCoviProfile.Gender.FEMALE
        }
        // Age is the difference between calendar years only, so a birth year 30 below the current
        // year gives 30 whether or not the birthday has passed.
        val age = Calendar.getInstance().get(Calendar.YEAR) - userProfile.birthYear
        // A missing ad id is sent to the SDK as an empty string.
        return BuzzCoviProfile(userProfile.adId.orEmpty(), coviGender, age)
    }

    companion object {
        private const val TAG = "CreativeSupplementServiceImpl"
    }
}
