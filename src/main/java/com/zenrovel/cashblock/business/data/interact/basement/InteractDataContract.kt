/*
 * Base class that builds a BehaviorContext from an IBlockConfig and turns BehaviorResult values
 * into InteractDataResult values. behaviorContext supplies the app id and verifier for requests.
 * sendResponse converts a request's BehaviorResult by choosing sendSuccess or sendFailure.
 */
package com.zenrovel.cashblock.business.data.interact.basement

import android.content.Context
import com.zenrovel.cashblock.business.data.behavior.basement.BehaviorContext
import com.zenrovel.cashblock.business.data.behavior.basement.BehaviorResult
import com.zenrovel.cashblock.domain.basement.block.IBlockConfig
import com.zenrovel.cashblock.domain.model.basement.entity.BlockDataBehaviorVerifier

abstract class InteractDataContract(
    private val context: Context,
    private val blockConfig: IBlockConfig,
) {
    /**
     * Each property reads blockConfig on every access instead of caching, so a token or secret
     * changed in the config is seen by the next request.
     */
    private val blockDataBehaviorVerifier = object : BlockDataBehaviorVerifier() {
        override val appId: String
            get() = blockConfig.blockAppId
        override val appSecret: String
            get() = blockConfig.blockAppSecret
        override val metaData: String
            get() = blockConfig.blockMetaData
        override val token: String
            get() = blockConfig.blockAccessToken

        // Inspection and forbidden signals are ignored. Only an unauthorized signal has an effect,
        // and it clears the stored session.
        override fun actionInspection() = Unit

        override fun actionForbidden() = Unit

        override fun actionUnauthorized() {
            blockConfig.clearBlockSession()
        }
    }

    /**
     * A new BehaviorContext is built on each read and takes appId as it stands at that moment. The
     * one verifier object is shared by all of them.
     */
    val behaviorContext: BehaviorContext
        get() = BehaviorContext(
            context = context,
            appId = blockConfig.blockAppId,
            behaviorVerifier = blockDataBehaviorVerifier
        )

    fun <T> sendResponse(behaviorResult: BehaviorResult<T>, responseResult: ((InteractDataResult<T>) -> Unit)) {
        when (behaviorResult) {
            is BehaviorResult.Success -> responseResult(this@InteractDataContract.sendSuccess(behaviorResult))
            is BehaviorResult.Failure -> responseResult(this@InteractDataContract.sendFailure(behaviorResult))
        }
    }

    /**
     * A failure carries no payload, so it can be retyped freely: a
     * BehaviorResult.Failure<ResLogin> can become an InteractDataResult.Failure<UserLogin>.
     */
    fun <T, R> sendFailure(failure: BehaviorResult.Failure<R>): InteractDataResult.Failure<T> {
        return InteractDataResult.postFailure(failure.statusCode, failure.errorCode, failure.message)
    }

    fun <T> sendSuccess(success: BehaviorResult.Success<T>): InteractDataResult.Success<T> {
        return InteractDataResult.postSuccess(success.contract)
    }

}
