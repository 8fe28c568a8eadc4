package com.zenvitec.buzzad.benefit.core.models

/**
 * The SDK's user: the host app's user id and profile, and the session the ad service gave it.
 */
class UserProfile private constructor(
    val userId: String?,
    val birthYear: Int,
    val gender: Gender?,
    val sessionKey: String?,
    val adId: String?,
    val userDeviceId: Long?,
) {
    enum class Gender {
        MALE,
        FEMALE,
    }

    /**
     * True until the ad service has made the user's session (its session key).
     */
    val isNotRegistered: Boolean
        get() = sessionKey == null

    /**
     * Starts from the fields of [profile] (none when null).
     */
    class Builder @JvmOverloads constructor(profile: UserProfile? = null) {
        private var userId = profile?.userId
        private var birthYear = profile?.birthYear ?: 0
        private var gender = profile?.gender
        private var sessionKey = profile?.sessionKey
        private var adId = profile?.adId
        private var userDeviceId = profile?.userDeviceId

        fun userId(userId: String?) = apply { this.userId = userId }
        fun birthYear(birthYear: Int) = apply { this.birthYear = birthYear }
        fun gender(gender: Gender?) = apply { this.gender = gender }
        fun sessionKey(sessionKey: String?) = apply { this.sessionKey = sessionKey }
        fun adId(adId: String?) = apply { this.adId = adId }
        fun userDeviceId(userDeviceId: Long?) = apply { this.userDeviceId = userDeviceId }

        fun build() = UserProfile(userId, birthYear, gender, sessionKey, adId, userDeviceId)
    }
}
