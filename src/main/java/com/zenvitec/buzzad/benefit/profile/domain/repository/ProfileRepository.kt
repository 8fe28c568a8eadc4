/*
 * Contract for applying profile input: completing empty means success, and an emitted Error means
 * failure.
 */
package com.zenvitec.buzzad.benefit.profile.domain.repository

import com.zenvitec.buzzad.benefit.profile.domain.model.ProfileInformation

import io.reactivex.Maybe

interface ProfileRepository {

    fun updateProfileInformation(profileInformation: ProfileInformation): Maybe<Error>

    sealed class Error
}
