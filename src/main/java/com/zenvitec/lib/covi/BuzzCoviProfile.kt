package com.zenvitec.lib.covi

/**
 * The user's ad id, gender and age, sent with the ad request for targeting.
 */
class BuzzCoviProfile(val adId: String, val gender: Gender, val age: Int) {
    enum class Gender(val code: String) { MALE("M"), FEMALE("F") }
}
