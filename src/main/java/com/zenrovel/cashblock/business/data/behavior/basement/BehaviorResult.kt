/*
 * A call's outcome: the mapped contract, or a failure's status, error code and message.
 */
package com.zenrovel.cashblock.business.data.behavior.basement

sealed class BehaviorResult<out T> {
    data class Success<out T>(val contract: T) : BehaviorResult<T>()
    data class Failure<out T>(val statusCode: Int, val errorCode: String, val message: String) : BehaviorResult<T>()
}
