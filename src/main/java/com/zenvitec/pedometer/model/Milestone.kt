package com.zenvitec.pedometer.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A step goal of the day: the steps it needs, the points it gives, whether today's steps reached
 * it and whether its reward was given.
 */
@Parcelize
data class Milestone(
    val step: Long,
    val point: Int,
    val reached: Boolean,
    val rewarded: Boolean,
) : Parcelable
