package com.zenvitec.buzzad.benefit.profile.data.repository

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.models.UserProfile
import com.zenvitec.buzzad.benefit.profile.domain.model.ProfileInformation
import com.zenvitec.buzzad.benefit.profile.domain.repository.ProfileRepository
import com.zenvitec.buzzad.benefit.util.SessionEventBroadcastManager

import io.reactivex.Maybe
import io.reactivex.MaybeEmitter

class ProfileRepositoryImpl(private val context: Context) : ProfileRepository {

    override fun updateProfileInformation(profileInformation: ProfileInformation): Maybe<ProfileRepository.Error> {
        val authManager = BuzzAdBenefitBase.getInstance().core.authManager
        // The built profile copies the current one with the session key cleared. valueOf throws
        // IllegalArgumentException if gender names no Gender constant, and it throws at call time,
        // outside the Maybe.
        val profile = UserProfile.Builder(authManager.userProfile)
            .birthYear(profileInformation.birthYear)
            .gender(UserProfile.Gender.valueOf(profileInformation.gender))
            .sessionKey(null)
            .build()

        // This Maybe never emits an Error. It completes empty once the session-ready broadcast
        // arrives. The profile is replaced when the Maybe is subscribed, after the receiver is
        // registered, so the new session's ready event can't come before it.
        return Maybe.create { emitter ->
            awaitSessionReady(this, profile, emitter)
            BuzzAdBenefitBase.getInstance().core.userProfile = profile
        }
    }

    // Completes the emitter once the session for the updated profile is ready.
    private fun awaitSessionReady(
        profileRepository: ProfileRepositoryImpl,
        profile: UserProfile,
        emitter: MaybeEmitter<ProfileRepository.Error>,
    ) {
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Completing disposes the emitter, whose cancellable unregisters this receiver.
                emitter.onComplete()
            }
        }
        emitter.setCancellable { SessionEventBroadcastManager.unregisterSessionReadyBroadcastReceiver(receiver) }
        SessionEventBroadcastManager.registerSessionReadyBroadcastReceiver(
            profileRepository.context,
            receiver,
            profile,
        )
    }
}
