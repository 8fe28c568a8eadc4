package com.zenvitec.pedometer.model

/**
 * A step goal of the day: the steps it needs, the points it gives, whether today's steps reached
 * it and whether its reward was given.
 */
data class Milestone(
    val step: Long,
    val point: Int,
    val reached: Boolean,
    val rewarded: Boolean,
)
