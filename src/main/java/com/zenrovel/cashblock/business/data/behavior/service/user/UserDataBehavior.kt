/*
 * Groups user calls. User exposes its requests as function-typed properties rather than methods;
 * each one posts or puts through BehaviorContext.call and answers Unit. Login hands out a PutLogin
 * built on the same context.
 */
package com.zenrovel.cashblock.business.data.behavior.service.user

import com.zenrovel.cashblock.business.data.behavior.basement.BehaviorContext
import com.zenrovel.cashblock.business.data.behavior.basement.BehaviorExecutor.Method
import com.zenrovel.cashblock.business.data.behavior.basement.BehaviorFactory
import com.zenrovel.cashblock.business.data.behavior.basement.BehaviorResult
import com.zenrovel.cashblock.business.data.behavior.basement.call
import com.zenrovel.cashblock.business.data.behavior.service.user.contract.login.PutLogin

internal object UserDataBehavior {
    class User(private val behaviorContext: BehaviorContext) {
        /**
         * Called like a method, e.g. postDeviceAdid(adid) { result -> ... }; the body of the
         * answer is ignored.
         */
        val postDeviceAdid: (String, (BehaviorResult<Unit>) -> Unit) -> Unit = { deviceAdid, response ->
            behaviorContext.call(Method.POST, "user/device/adid", mapOf("deviceADID" to deviceAdid), BehaviorFactory.None::class.java, { }, response)
        }

        /** birthDate as yyyyMMdd. */
        val postVerifyAge: (String, (BehaviorResult<Unit>) -> Unit) -> Unit = { birthDate, response ->
            behaviorContext.call(Method.POST, "user/verify/age", mapOf("birthDate" to birthDate), BehaviorFactory.None::class.java, { }, response)
        }

        /** A null value leaves that field as the server has it. */
        val putMe: (Int?, String?, (BehaviorResult<Unit>) -> Unit) -> Unit = { gender, birthDate, response ->
            behaviorContext.call(Method.PUT, "user/me", mapOf("gender" to gender, "birthDate" to birthDate).filterValues { it != null },
                BehaviorFactory.None::class.java, { }, response)
        }
    }

    class Login(private val behaviorContext: BehaviorContext) {
        /**
         * lazy builds one PutLogin on first access and reuses it for this Login.
         */
        val putLogin: PutLogin by lazy { PutLogin(behaviorContext) }
    }
}
