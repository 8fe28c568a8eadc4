package com.zenvitec.buzzad.benefit.profile.di

import java.util.Calendar

/**
 * The birth years the profile form accepts: from PROFILE_MIN_BIRTH_YEAR through this year.
 */
const val PROFILE_MIN_BIRTH_YEAR = 1900

val PROFILE_MAX_BIRTH_YEAR: Int
    get() = Calendar.getInstance().get(Calendar.YEAR)
