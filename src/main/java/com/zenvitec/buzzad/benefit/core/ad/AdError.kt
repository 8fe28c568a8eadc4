/*
 * Carries why an ads request failed, as an exception with a message and a type. The secondary
 * constructors derive both from a bare type, an ApiException error type, or any throwable. Each
 * ApiException error type maps onto the AdErrorType of the same name.
 */
package com.zenvitec.buzzad.benefit.core.ad

import com.zenvitec.buzzad.benefit.core.network.ApiException

/**
 * Why ads could not be had: a type, and the message (the banner's "no-ad" ...).
 */
class AdError(val errorMessage: String, val adErrorType: AdErrorType = AdErrorType.UNKNOWN, cause: Throwable? = null) :
    Exception(errorMessage, cause) {
    enum class AdErrorType {
        UNKNOWN,
        NOT_INITIALIZED,
        WAITING_FOR_RESPONSE,
        EMPTY_RESPONSE,
        SERVER_ERROR,
        NETWORK_ERROR,
        PRIVACY_POLICY_NOT_ALLOWED,
        GOOGLE_AGE_POLICY,
    }

    /**
     * The message is the type's name; for example, AdError(EMPTY_RESPONSE).errorMessage is
     * "EMPTY_RESPONSE".
     */
    constructor(adErrorType: AdErrorType) : this(adErrorType.name, adErrorType)

    constructor(errorType: ApiException.ErrorType) : this(errorType.name, errorType.toAdErrorType())

    /**
     * An AdError keeps its type, an ApiException gives its own, anything else is UNKNOWN.
     */
    constructor(throwable: Throwable) : this(
        throwable.message ?: throwable.toString(),
        when (throwable) {
            is AdError -> throwable.adErrorType
            is ApiException -> throwable.errorType.toAdErrorType()
            else -> AdErrorType.UNKNOWN
        },
        throwable,
    )

    /**
     * Matches by substring, so "no-ad" anywhere in the message counts, and the type is not
     * consulted.
     */
    fun isNoAdError() = errorMessage.contains("no-ad")

    companion object {
        // This when is used as a value, so it must be exhaustive: a new ApiException.ErrorType
        // will not compile until it is mapped here.
        private fun ApiException.ErrorType.toAdErrorType() = when (this) {
            ApiException.ErrorType.EMPTY_RESPONSE -> AdErrorType.EMPTY_RESPONSE
            ApiException.ErrorType.SERVER_ERROR -> AdErrorType.SERVER_ERROR
            ApiException.ErrorType.WAITING_FOR_RESPONSE -> AdErrorType.WAITING_FOR_RESPONSE
            ApiException.ErrorType.NETWORK_ERROR -> AdErrorType.NETWORK_ERROR
        }
    }
}
