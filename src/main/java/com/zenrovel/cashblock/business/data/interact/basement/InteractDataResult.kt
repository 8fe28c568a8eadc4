/*
 * Result handed up from the data layer: Success wraps a payload, and Failure carries a status, an
 * error code and a message.
 */
package com.zenrovel.cashblock.business.data.interact.basement

sealed class InteractDataResult<out T> {

    data class Success<out T>(val contract: T) : InteractDataResult<T>()
    /**
     * Failure holds no T, so postFailure can return it typed for any T.
     */
    data class Failure<out T>(val status: Int, val error: String, val message: String) : InteractDataResult<T>()

    companion object {
        fun <T> postFailure(status: Int, error: String, message: String): Failure<T> {
            return Failure(status, error, message)
        }

        fun <T> postSuccess(success: T): Success<T> {
            return Success(success)
        }
    }

}
