/*
 * A login result. The defaults give an empty user with UNKNOWN age verification and a BEARER token
 * type.
 */
package com.zenrovel.cashblock.domain.model.user.entity

import com.zenrovel.cashblock.domain.model.basement.entity.BlockTokenType

data class UserLogin(
    val userId: String = "",
    val ageVerified: AgeVerifiedType = AgeVerifiedType.UNKNOWN,
    val accessToken: String = "",
    val tokenType: BlockTokenType = BlockTokenType.BEARER,
    val unitType: String = "",
)
