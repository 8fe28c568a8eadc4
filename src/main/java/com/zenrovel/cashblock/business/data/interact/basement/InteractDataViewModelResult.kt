/*
 * States a view model exposes for a request: in progress, complete, or error.
 */
package com.zenrovel.cashblock.business.data.interact.basement

sealed class InteractDataViewModelResult<out T> {
    /**
     * Because the type is Nothing and T is declared out, this one object fits every
     * InteractDataViewModelResult<T>.
     */
    object InProgress : InteractDataViewModelResult<Nothing>()
    data class Complete<T : Any>(val result: T) : InteractDataViewModelResult<T>()
    data class Error<T>(val status: Int, val error: String, val message: String) : InteractDataViewModelResult<T>()

    companion object {
        fun postInProgress(): InProgress {
            return InProgress
        }

        fun <T : Any> postComplete(result: T): Complete<T> {
            return Complete(result)
        }

        /**
         * Copies status, error and message, so R and T need not match.
         */
        fun <T, R> postError(error: InteractDataResult.Failure<R>): Error<T> {
            return Error(error.status, error.error, error.message)
        }
    }

}
