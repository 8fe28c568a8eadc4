/*
 * Fills a BehaviorExecutor from a BehaviorContext: the context's Android context, app id and
 * verifier, the BEARER token type and the fixed version. The request is started at once, and
 * response is called on the main thread, where the executor posts its result.
 */
package com.zenrovel.cashblock.business.data.behavior.basement

import com.zenrovel.cashblock.domain.model.basement.entity.BlockTokenType

/**
 * Runs one call of version 1.0.0 signed with the user's token and hands the caller map(answer), or
 * the failure as it came.
 */
internal fun <F : BehaviorFactory, T> BehaviorContext.call(
    method: BehaviorExecutor.Method,
    endpoint: String,
    parameter: Map<String, Any?>? = null,
    responseType: Class<F>,
    map: (F) -> T,
    response: (BehaviorResult<T>) -> Unit,
) {
    // If map throws, the caller gets Failure with status -1 and the exception's simple class name,
    // the same shape the executor uses for its own exceptions.
    BehaviorExecutor(
        context = context,
        appId = appId,
        blockTokenType = BlockTokenType.BEARER,
        behaviorVerifier = behaviorVerifier,
        endpoint = endpoint,
        version = "1.0.0",
        method = method,
        parameter = parameter,
        responseType = responseType,
        responseCallback = {
            when (it) {
                is BehaviorResult.Success -> response(
                    runCatching { BehaviorResult.Success(map(it.contract)) }
                        .getOrElse { e -> BehaviorResult.Failure(-1, e.javaClass.simpleName, e.message ?: "") }
                )
                is BehaviorResult.Failure -> response(BehaviorResult.Failure(it.statusCode, it.errorCode, it.message))
            }
        }
    ).execute()
}
