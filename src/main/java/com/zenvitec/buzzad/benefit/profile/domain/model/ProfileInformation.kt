/*
 * Raw profile form input, where gender is a name checked against UserProfile.Gender.
 */
package com.zenvitec.buzzad.benefit.profile.domain.model

data class ProfileInformation(
    val birthYear: Int,
    val gender: String
)
