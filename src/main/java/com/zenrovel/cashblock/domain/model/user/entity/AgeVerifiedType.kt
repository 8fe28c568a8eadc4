/*
 * Age verification state. An unmatched number, e.g. from(5), maps to UNKNOWN, and a Boolean maps
 * to VERIFIED or UNVERIFIED.
 */
package com.zenrovel.cashblock.domain.model.user.entity

enum class AgeVerifiedType(val value: Int) {
    UNKNOWN(-1),
    UNVERIFIED(0),
    VERIFIED(1);

    companion object {
        fun from(value: Int): AgeVerifiedType = values().firstOrNull { it.value == value } ?: UNKNOWN

        fun from(verified: Boolean): AgeVerifiedType = if (verified) VERIFIED else UNVERIFIED
    }
}
