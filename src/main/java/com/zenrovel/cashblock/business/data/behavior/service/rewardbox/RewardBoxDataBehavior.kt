/*
 * Opens reward boxes and reads either one box or a list of boxes through BehaviorContext.call.
 * Single results map from one JSON object and the list from a JSON array. Absent fields become
 * empty strings, 0 or false.
 */
package com.zenrovel.cashblock.business.data.behavior.service.rewardbox

import com.zenrovel.cashblock.business.data.behavior.basement.BehaviorContext
import com.zenrovel.cashblock.business.data.behavior.basement.BehaviorExecutor.Method
import com.zenrovel.cashblock.business.data.behavior.basement.BehaviorFactory
import com.zenrovel.cashblock.business.data.behavior.basement.BehaviorResult
import com.zenrovel.cashblock.business.data.behavior.basement.call
import com.zenrovel.cashblock.domain.model.rewardhbox.entity.RewardBoxListData
import com.zenrovel.cashblock.domain.model.rewardhbox.entity.RewardBoxReward
import com.zenrovel.cashblock.domain.model.rewardhbox.entity.RewardBoxViewData
import com.zenrovel.cashblock.domain.support.extension.toBooleanValue
import com.zenrovel.cashblock.domain.support.extension.toIntValue
import com.zenrovel.cashblock.domain.support.extension.toStringValue

internal object RewardBoxDataBehavior {
    class RewardBox(private val behaviorContext: BehaviorContext) {
        /**
         * Sends the user and box ids and returns which box was opened and its reward amount, which
         * is 0 when the answer has none.
         */
        fun postOpen(userId: String, boxId: String, response: (BehaviorResult<RewardBoxReward>) -> Unit) {
            behaviorContext.call(Method.POST, "rewardbox/open", mapOf("userID" to userId, "boxID" to boxId),
                BehaviorFactory.Object::class.java, { RewardBoxReward(it.result.toStringValue("boxID"), it.result.toIntValue("rewardAmount")) }, response)
        }

        fun retrieveBox(boxId: String, response: (BehaviorResult<RewardBoxViewData>) -> Unit) {
            // Reads boxID, title, imageUrl and opened from one object; opened is false when
            // absent.
            behaviorContext.call(Method.GET, "rewardbox/box", mapOf("boxID" to boxId), BehaviorFactory.Object::class.java, {
                RewardBoxViewData(it.result.toStringValue("boxID"), it.result.toStringValue("title"),
                    it.result.toStringValue("imageUrl"), it.result.toBooleanValue("opened"))
            }, response)
        }

        /** Null asks for every box, a list for those boxes only. */
        fun retrieveBoxList(boxList: List<String>?, response: (BehaviorResult<List<RewardBoxListData>>) -> Unit) {
            // boxIDs is sent comma-joined, e.g. [b1, b2] as b1,b2. Array entries that are not
            // objects are skipped by the array response type, so the list can be shorter than the
            // array.
            behaviorContext.call(Method.GET, "rewardbox/list", mapOf("boxIDs" to boxList?.joinToString(",")),
                BehaviorFactory.Array::class.java, { res ->
                    res.result.map { RewardBoxListData(it.toStringValue("boxID"), it.toStringValue("title"), it.toBooleanValue("opened")) }
                }, response)
        }
    }
}
