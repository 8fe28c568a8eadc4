package com.zenvitec.buzzad.benefit.core.network

/**
 * A failed call of the ad service, by kind.
 */
class ApiException(val errorType: ErrorType, cause: Throwable? = null) : Exception(errorType.name, cause) {
    enum class ErrorType {
        EMPTY_RESPONSE,
        SERVER_ERROR,
        WAITING_FOR_RESPONSE,
        NETWORK_ERROR,
    }
}
