/*
 * Posts a reward inquiry for an advertisement to support/contact/reward and expects no content
 * back. The class is invoked like a function.
 */
package com.zenrovel.cashblock.business.data.behavior.service.support.contract.contact

import com.zenrovel.cashblock.business.data.behavior.basement.BehaviorContext
import com.zenrovel.cashblock.business.data.behavior.basement.BehaviorExecutor.Method
import com.zenrovel.cashblock.business.data.behavior.basement.BehaviorFactory
import com.zenrovel.cashblock.business.data.behavior.basement.BehaviorResult
import com.zenrovel.cashblock.business.data.behavior.basement.call

/**
 * Asks for a reward that an ad did not give; null fields are left out of the request.
 */
internal class PostContactReward(private val behaviorContext: BehaviorContext) {
    operator fun invoke(
        contactId: String?,
        advertiseId: String,
        title: String?,
        contents: String?,
        state: Int?,
        resultMsgType: Int?,
        deviceId: String?,
        deviceAdid: String,
        phone: String?,
        userName: String?,
        response: (BehaviorResult<Unit>) -> Unit
    ) {
        // advertiseID and deviceADID are always present because their parameters are non-null. For
        // example, with title and phone also set, four keys are sent.
        val parameter = mapOf(
            "contactID" to contactId, "advertiseID" to advertiseId, "title" to title, "contents" to contents,
            "state" to state, "resultMsgType" to resultMsgType, "deviceID" to deviceId, "deviceADID" to deviceAdid,
            "phone" to phone, "userName" to userName,
        ).filterValues { it != null }
        // Success carries Unit; the answer body is not read.
        behaviorContext.call(Method.POST, "support/contact/reward", parameter, BehaviorFactory.None::class.java, { }, response)
    }
}
