/*
 * A user profile: id, gender and birth year.
 */
package com.zenrovel.cashblock.domain.model.user.entity

data class UserProfile(
    val userId: String,
    val gender: UserGender,
    val birthYear: Int,
)
