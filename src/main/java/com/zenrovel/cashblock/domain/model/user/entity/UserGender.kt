/*
 * Gender by letter, case-insensitive; any other text, e.g. "X", maps to MALE.
 */
package com.zenrovel.cashblock.domain.model.user.entity

enum class UserGender(val value: String) {
    MALE("M"),
    FEMALE("F");

    companion object {
        fun from(value: String): UserGender = values().firstOrNull { it.value.equals(value, true) } ?: MALE
    }
}
