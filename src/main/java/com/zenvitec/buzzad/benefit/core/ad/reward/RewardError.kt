package com.zenvitec.buzzad.benefit.core.ad.reward

/**
 * A failed reward request: the server's HTTP status (0 when no answer came) and its message.
 */
class RewardError(val code: Int, message: String?, cause: Throwable? = null) : Exception(message, cause)
