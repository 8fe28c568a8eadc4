package com.zenvitec.buzzad.benefit.anonymous

import com.zenvitec.buzzad.benefit.core.auth.BuzzAdSessionRepository
import javax.inject.Inject

/**
 * The user is anonymous while the app has set no user id.
 */
class IsAnonymousUsecase @Inject constructor(private val buzzAdSessionRepository: BuzzAdSessionRepository) {
    fun execute(): Boolean = buzzAdSessionRepository.userProfile.userId.isNullOrEmpty()
}
