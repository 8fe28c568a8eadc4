package com.zenvitec.lib.covi

/**
 * Why a Covi ad could not be loaded.
 */
class BuzzCoviVideoAdError(val type: ErrorType, val message: String) {
    enum class ErrorType { NO_FILL, TIMEOUT, INVALID_REQUEST, UNKNOWN }
}
