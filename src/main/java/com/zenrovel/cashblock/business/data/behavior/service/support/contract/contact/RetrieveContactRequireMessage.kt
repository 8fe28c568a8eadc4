/*
 * Fetches the support message tied to one advertisement id as RewardContactRequireMessageData. The
 * class is invoked like a function.
 */
package com.zenrovel.cashblock.business.data.behavior.service.support.contract.contact

import com.zenrovel.cashblock.business.data.behavior.basement.BehaviorContext
import com.zenrovel.cashblock.business.data.behavior.basement.BehaviorExecutor.Method
import com.zenrovel.cashblock.business.data.behavior.basement.BehaviorFactory
import com.zenrovel.cashblock.business.data.behavior.basement.BehaviorResult
import com.zenrovel.cashblock.business.data.behavior.basement.call
import com.zenrovel.cashblock.domain.model.support.entity.RewardContactRequireMessageData
import com.zenrovel.cashblock.domain.support.extension.toStringValue

internal class RetrieveContactRequireMessage(private val behaviorContext: BehaviorContext) {
    operator fun invoke(advertiseId: String, response: (BehaviorResult<RewardContactRequireMessageData>) -> Unit) {
        behaviorContext.call(Method.GET, "support/contact/message", mapOf("advertiseID" to advertiseId), BehaviorFactory.Object::class.java, {
            // advertiseID and message come from one JSON object. Either becomes empty text when it
            // is absent or JSON null, so the returned id can be empty rather than the one asked
            // for.
            RewardContactRequireMessageData(it.result.toStringValue("advertiseID"), it.result.toStringValue("message"))
        }, response)
    }
}
