/*
 * Validation contract where each check completes empty when the input is valid and emits one Error
 * otherwise.
 */
package com.zenvitec.buzzad.benefit.profile.domain.service

import io.reactivex.Maybe

interface ProfileValidationService {

    fun validateBirthYear(birthYear: Int): Maybe<Error>

    fun validateGender(gender: String): Maybe<Error>

    sealed class Error {

        object InvalidBirthYear : Error()

        object InvalidGender : Error()
    }
}
