package com.zenrovel.cashblock.domain.model.basement.entity

/**
 * BASIC signs a request with the app id and secret, BEARER with the user's access token.
 */
enum class BlockTokenType(val value: String) {
    BASIC("Basic"),
    BEARER("Bearer");

    companion object {
        fun from(value: String): BlockTokenType = values().firstOrNull { it.value.equals(value, true) } ?: BEARER
    }
}
