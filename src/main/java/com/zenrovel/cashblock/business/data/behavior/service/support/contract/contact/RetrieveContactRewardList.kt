/*
 * Lists reward inquiries from a JSON array, mapping each object to RewardContactRewardData in
 * array order.
 */
package com.zenrovel.cashblock.business.data.behavior.service.support.contract.contact

import com.zenrovel.cashblock.business.data.behavior.basement.BehaviorContext
import com.zenrovel.cashblock.business.data.behavior.basement.BehaviorExecutor.Method
import com.zenrovel.cashblock.business.data.behavior.basement.BehaviorFactory
import com.zenrovel.cashblock.business.data.behavior.basement.BehaviorResult
import com.zenrovel.cashblock.business.data.behavior.basement.call
import com.zenrovel.cashblock.domain.model.support.entity.RewardContactRewardData
import com.zenrovel.cashblock.domain.support.extension.toIntValue
import com.zenrovel.cashblock.domain.support.extension.toStringValue

internal class RetrieveContactRewardList(private val behaviorContext: BehaviorContext) {
    operator fun invoke(response: (BehaviorResult<List<RewardContactRewardData>>) -> Unit) {
        // An empty array yields an empty list, which is still a Success.
        behaviorContext.call(Method.GET, "support/contact/rewards", null, BehaviorFactory.Array::class.java, { res ->
            res.result.map {
                // state is an integer that defaults to 0 when absent, and the ids and title
                // default to empty text. Entries that are not objects never reach this map.
                RewardContactRewardData(it.toStringValue("contactID"), it.toStringValue("advertiseID"), it.toStringValue("title"), it.toIntValue("state"))
            }
        }, response)
    }
}
