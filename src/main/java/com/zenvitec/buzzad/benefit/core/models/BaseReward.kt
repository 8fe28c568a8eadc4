package com.zenvitec.buzzad.benefit.core.models

/**
 * The base reward a unit has for the user now: its amount (0 when there is none) and the id to
 * claim it with.
 */
data class BaseReward(val id: Long, val amount: Int)
