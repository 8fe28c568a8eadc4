package com.zenrovel.cashblock.library.component.adsvise.adsviser

import com.igaworks.ssp.SSPErrorCode

/**
 * The adsviser's own error codes, and AdsviserError made from them or from an SSP error.
 */
object AdsviserErrorUnit {
    const val NOT_EXISTS_QUEUE = -100
    const val BLOCKED = -200
    const val FAIL_OPEN = -300
    const val FAIL_LOAD = -400

    /** An error of the waterfall as a whole. */
    fun of(error: Int, statistic: AdsviserNetworkUnit): AdsviserError = AdsviserError(error, message(error), statistic)

    /** An error of one loader. */
    fun of(code: Int, networkUnit: AdsviserNetworkUnit, message: String = message(code)): AdsviserError =
        AdsviserError(code, message, networkUnit)

    fun of(code: SSPErrorCode?, networkUnit: AdsviserNetworkUnit): AdsviserError =
        AdsviserError(code?.errorCode ?: FAIL_LOAD, code?.errorMessage ?: message(FAIL_LOAD), networkUnit)

    private fun message(code: Int): String = when (code) {
        NOT_EXISTS_QUEUE -> "no placement left"
        BLOCKED -> "blocked"
        FAIL_OPEN -> "failed to open"
        FAIL_LOAD -> "failed to load"
        else -> "error $code"
    }
}
