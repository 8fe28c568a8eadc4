package com.zenvitec.buzzad.benefit.profile.util

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase

/**
 * Whether the user's profile still lacks what the profile form asks for (birth year, gender).
 */
class BuzzUserProfileUtil {
    fun needMoreInformation(): Boolean {
        val userProfile = BuzzAdBenefitBase.getInstance().core.userProfile
        return userProfile.birthYear <= 0 || userProfile.gender == null
    }
}
