package com.zenvitec.buzzad.benefit.presentation.nativead

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.presentation.reward.RewardEventListener
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * A unit's ad as the app shows it: the ad with what the user did with it (impressed, clicked,
 * participated) and the listeners that hear it. A landing ad is participated once its landing
 * opened, or, when it has a reward, once the ad service tells that reward paid (onRewardRequested,
 * then onRewarded with the result); an action ad is participated by the action, which the ad service reports.
 */
class NativeAd(override val unitId: String, val ad: Ad) : com.zenvitec.buzzad.benefit.presentation.NativeCampaign {
    private val listeners = mutableListOf<NativeAdEventListener>()
    private val extras = mutableMapOf<String, Any>()

    val id: Long
        get() = ad.id

    val isImpressed: Boolean
        get() = ad.isImpressed

    var isClicked: Boolean = false
        private set

    var isParticipated: Boolean = false
        private set

    private var isRewardRequested = false

    /**
     * The reward still to be had: none once participated.
     */
    val availableReward: Int
        get() = if (isParticipated) 0 else ad.reward

    fun markAsImpressed() {
        ad.markAsImpressed()
    }

    fun addNativeAdEventListener(listener: NativeAdEventListener) {
        listeners.add(listener)
    }

    fun removeNativeAdEventListener(listener: NativeAdEventListener) {
        listeners.remove(listener)
    }

    /**
     * Done with: no listener hears the ad any more.
     */
    fun dispose() {
        listeners.clear()
    }

    fun setExtra(key: String, value: Any) {
        extras[key] = value
    }

    fun getExtra(key: String): Any? = extras[key]

    fun hasExtra(key: String): Boolean = extras.containsKey(key)

    internal fun onImpressed() {
        markAsImpressed()
        notify { it.onImpressed(this) }
    }

    internal fun onClicked() {
        isClicked = true
        notify { it.onClicked(this) }
    }

    internal fun onLanded() {
        if (ad.isActionType || isParticipated) {
            return
        }
        if (ad.reward > 0) {
            requestReward()
        } else {
            participate()
        }
    }

    private fun participate() {
        isParticipated = true
        notify { it.onParticipated(this) }
    }

    /**
     * Once at a time; a paid (or earlier paid) reward makes the ad participated.
     */
    private fun requestReward() {
        if (isRewardRequested) {
            return
        }
        isRewardRequested = true
        notify { it.onRewardRequested(this) }
        BuzzAdBenefitBase.getInstance().benefitBaseComponent.rewardRepository()
            .checkRewardStatus(unitId, id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response -> onRewardResult(RewardResult.fromRewardStatus(response.result)) },
                { onRewardResult(RewardResult.UNKNOWN_ERROR) },
            )
    }

    /**
     * The reward of its video creative, which the media view's player claims at the video's end.
     */
    internal val videoRewardEventListener = object : RewardEventListener {
        override fun onClicked() = this@NativeAd.onClicked()
        override fun onRequested() = notify { it.onRewardRequested(this@NativeAd) }
        override fun onSuccess() = onRewardResult(RewardResult.SUCCESS)
        override fun onFailure(rewardResult: RewardResult) = onRewardResult(rewardResult)
    }

    private fun onRewardResult(result: RewardResult) {
        isRewardRequested = false
        notify { it.onRewarded(this, result) }
        if (result == RewardResult.SUCCESS || result == RewardResult.ALREADY_PARTICIPATED) {
            participate()
        }
    }

    /**
     * A copy, so a listener may remove itself while it is told.
     */
    private fun notify(event: (NativeAdEventListener) -> Unit) {
        listeners.toList().forEach(event)
    }

    companion object {
        @JvmStatic
        fun fromAd(ad: Ad, unitId: String) = NativeAd(unitId, ad)

        const val EXTRA_KEY_VIDEO_AD = "com.zenvitec.buzzad.benefit.presentation.nativead.EXTRA_KEY_VIDEO_AD"
    }
}
