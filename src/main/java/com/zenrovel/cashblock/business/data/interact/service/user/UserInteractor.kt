/*
 * Forwards user requests to UserDataBehavior and passes each result through sendResponse,
 * inherited from InteractDataContract, to the caller's response callback. Each class builds its
 * behavior lazily from behaviorContext, so no behavior exists until a method is first called.
 */
package com.zenrovel.cashblock.business.data.interact.service.user

import android.content.Context
import com.zenrovel.cashblock.business.data.interact.basement.InteractDataContract
import com.zenrovel.cashblock.business.data.interact.basement.InteractDataResult
import com.zenrovel.cashblock.business.data.behavior.service.user.UserDataBehavior
import com.zenrovel.cashblock.domain.basement.block.IBlockConfig
import com.zenrovel.cashblock.domain.model.user.entity.UserLogin
import com.zenrovel.cashblock.domain.model.user.entity.UserProfile

internal object UserInteractor {
    class User(context: Context, blockConfig: IBlockConfig) : InteractDataContract(context, blockConfig) {
        /**
         * Created on first access; every later call in this instance reuses the same behavior.
         */
        private val behavior: UserDataBehavior.User by lazy { UserDataBehavior.User(behaviorContext) }

        fun postDeviceAdid(
            deviceAdid: String,
            response: (InteractDataResult<Unit>) -> Unit,
        ) {
            behavior.postDeviceAdid.invoke(deviceAdid) {
                sendResponse(it, response)
            }
        }

        fun postVerifyAge(
            birthDate: String,
            response: (InteractDataResult<Unit>) -> Unit,
        ) {
            behavior.postVerifyAge.invoke(birthDate) {
                sendResponse(it, response)
            }
        }

        /**
         * Both fields default to null, so a caller can pass only the one it wants to change; how a
         * null is sent is decided by behavior.putMe.
         */
        fun putMe(
            gender: Int? = null,
            birthDate: String? = null,
            response: (InteractDataResult<Unit>) -> Unit,
        ) {
            behavior.putMe.invoke(gender, birthDate) {
                sendResponse(it, response)
            }
        }
    }

    class Login(context: Context, blockConfig: IBlockConfig) : InteractDataContract(context, blockConfig) {
        private val behavior: UserDataBehavior.Login by lazy { UserDataBehavior.Login(behaviorContext) }
        /**
         * deviceAdid defaults to an empty string. The profile is flattened before sending: gender
         * goes as its value and birthYear as a string, so 1990 is sent as "1990".
         */
        fun putLogin(
            profile: UserProfile,
            deviceAdid: String = "",
            response: (InteractDataResult<UserLogin>) -> Unit,
        ) {
            behavior.putLogin.invoke(
                profile.userId,
                deviceAdid,
                profile.gender.value,
                profile.birthYear.toString()
            ) {
                sendResponse(it, response)
            }
        }
    }
}
