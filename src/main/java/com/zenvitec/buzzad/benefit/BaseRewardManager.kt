package com.zenvitec.buzzad.benefit

import com.zenvitec.buzzad.benefit.core.auth.BuzzAdSessionRepository
import com.zenvitec.buzzad.benefit.core.reward.domain.BaseRewardUseCase
import com.zenvitec.lib.BuzzLog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Asks for the base reward the feed has for the current user. The listener hears only a loaded
 * reward: on an error, or for a user without an id or ad id, it is not called.
 */
class BaseRewardManager @Inject constructor(
    private val baseRewardUseCase: BaseRewardUseCase,
    private val buzzAdSessionRepository: BuzzAdSessionRepository,
) {
    private val disposables = CompositeDisposable()

    fun getAvailableFeedBaseReward(unitId: String, listener: BaseRewardListener) {
        val userProfile = buzzAdSessionRepository.userProfile
        disposables.add(
            baseRewardUseCase.fetchFeedBaseReward(userProfile.userId, userProfile.adId, userProfile.userDeviceId, unitId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ listener.onBaseRewardLoaded(it.amount) }, { BuzzLog.e(TAG, "Failed to get base reward", it) })
        )
    }

    /**
     * Drops the requests still running; their listeners are not called.
     */
    fun clear() {
        disposables.clear()
    }

    interface BaseRewardListener {
        fun onBaseRewardLoaded(reward: Int)
    }

    companion object {
        private const val TAG = "BaseRewardManager"
    }
}
