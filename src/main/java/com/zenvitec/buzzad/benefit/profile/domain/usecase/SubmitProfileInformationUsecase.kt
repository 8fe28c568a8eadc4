/*
 * Runs profile submission as one Maybe: it validates the birth year, then the gender, then updates
 * the repository, and stops at the first failure. An empty result means the profile was submitted,
 * and otherwise the single emitted Error names the failing step.
 */
package com.zenvitec.buzzad.benefit.profile.domain.usecase

import com.zenvitec.buzzad.benefit.profile.domain.model.ProfileInformation
import com.zenvitec.buzzad.benefit.profile.domain.repository.ProfileRepository
import com.zenvitec.buzzad.benefit.profile.domain.service.ProfileValidationService

import io.reactivex.Maybe

class SubmitProfileInformationUsecase(
    private val profileValidationService: ProfileValidationService,
    private val repository: ProfileRepository
) {

    fun execute(profileInformation: ProfileInformation): Maybe<Error> {
        // concat subscribes each source only after the previous one completes empty, and
        // firstElement disposes the rest once one emits. For example, a bad birth year with gender
        // "X" yields only InvalidBirthYear.
        return Maybe.concat(
            profileValidationService.validateBirthYear(profileInformation.birthYear).map {
                mapToInvalidBirthYear(it)
            },
            profileValidationService.validateGender(profileInformation.gender).map {
                mapToInvalidGender(it)
            },
            // Deferred so the profile is only updated after both validations passed.
            Maybe.defer { repository.updateProfileInformation(profileInformation) }.map {
                mapToUnknownError(it)
            }
        ).firstElement()
    }

    private fun mapToInvalidBirthYear(it: ProfileValidationService.Error): Error {
        return Error.InvalidBirthYear
    }

    private fun mapToInvalidGender(it: ProfileValidationService.Error): Error {
        return Error.InvalidGender
    }

    private fun mapToUnknownError(it: ProfileRepository.Error): Error {
        return Error.UnknownError
    }

    sealed class Error {

        object InvalidBirthYear : Error()

        object InvalidGender : Error()

        object UnknownError : Error()
    }
}
