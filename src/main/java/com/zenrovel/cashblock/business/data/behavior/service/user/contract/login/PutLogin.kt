/*
 * Sends a PUT login request for a user and gives the caller a UserLogin instead of the raw
 * response object. Each call builds a BehaviorExecutor from the shared BehaviorContext, using
 * BASIC token type. The executor's callback reshapes the result before passing it on.
 */
package com.zenrovel.cashblock.business.data.behavior.service.user.contract.login

import com.zenrovel.cashblock.business.data.behavior.basement.BehaviorContext
import com.zenrovel.cashblock.business.data.behavior.basement.BehaviorExecutor
import com.zenrovel.cashblock.business.data.behavior.basement.BehaviorResult
import com.zenrovel.cashblock.business.data.behavior.service.user.response.login.ResLogin
import com.zenrovel.cashblock.domain.model.basement.entity.BlockTokenType
import com.zenrovel.cashblock.domain.model.user.entity.UserLogin

internal class PutLogin(
    private val behaviorContext: BehaviorContext
) {
    /**
     * Returns nothing directly, since the outcome arrives only through response. Callers may omit
     * deviceAdid, and the deviceADID key is still sent, with an empty value.
     */
    operator fun invoke(
        appUserId: String,
        deviceAdid: String = "",
        gender: String,
        birthDate: String,
        response: ((BehaviorResult<UserLogin>) -> Unit)
    ) {
        // A Success is unwrapped to contract.result. A Failure is rebuilt rather than passed on,
        // because its type parameter is ResLogin: copying statusCode, errorCode and message yields
        // a Failure typed for UserLogin.
        return BehaviorExecutor(
            context = this@PutLogin.behaviorContext.context,
            appId = this@PutLogin.behaviorContext.appId,
            blockTokenType = BlockTokenType.BASIC,
            behaviorVerifier = this@PutLogin.behaviorContext.behaviorVerifier,
            endpoint = "user/login/cashBlock",
            version = "1.0.0",
            method = BehaviorExecutor.Method.PUT,
            parameter = hashMapOf(
                "appID" to this@PutLogin.behaviorContext.appId,
                "appUserID" to appUserId,
                "deviceADID" to deviceAdid,
                "gender" to gender,
                "birthDate" to birthDate
            ),
            responseType = ResLogin::class.java,
            responseCallback = {
                // unwrap the parsed login result for the caller
                when (it) {
                    is BehaviorResult.Success -> response(BehaviorResult.Success(it.contract.result))
                    is BehaviorResult.Failure -> response(
                        BehaviorResult.Failure(
                            statusCode = it.statusCode,
                            errorCode = it.errorCode,
                            message = it.message
                        )
                    )
                }
            }
        ).execute()
    }
}
