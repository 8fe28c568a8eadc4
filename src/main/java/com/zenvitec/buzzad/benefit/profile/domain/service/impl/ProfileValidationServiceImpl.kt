/*
 * Checks profile input against an inclusive birth-year range and the UserProfile.Gender constant
 * names, and reports each failure as a single emitted Error.
 */
package com.zenvitec.buzzad.benefit.profile.domain.service.impl

import com.zenvitec.buzzad.benefit.core.models.UserProfile
import com.zenvitec.buzzad.benefit.profile.domain.service.ProfileValidationService

import io.reactivex.Maybe

class ProfileValidationServiceImpl(
    private val minBirthYear: Int,
    private val maxBirthYear: Int
) : ProfileValidationService {

    override fun validateBirthYear(birthYear: Int): Maybe<ProfileValidationService.Error> {
        // Both bounds are inclusive. For example, with bounds 1950 and 2010, the years 1950 and
        // 2010 pass, while 2011 fails.
        return if (birthYear in minBirthYear..maxBirthYear) {
            Maybe.empty()
        } else {
            Maybe.just(ProfileValidationService.Error.InvalidBirthYear)
        }
    }

    override fun validateGender(gender: String): Maybe<ProfileValidationService.Error> {
        // The match is exact and case-sensitive, so a lowercase gender name fails.
        return UserProfile.Gender::class.java.enumConstants?.find { it.name == gender }?.let {
            Maybe.empty()
        } ?: Maybe.just(ProfileValidationService.Error.InvalidGender)
    }
}
