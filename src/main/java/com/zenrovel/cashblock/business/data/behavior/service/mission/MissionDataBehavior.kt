/*
 * Posts a mission action and reads a user's mission state. Both calls answer one JSON object,
 * which the shared mission helper turns into MissionData. Requests and answers both use the key
 * missionID.
 */
package com.zenrovel.cashblock.business.data.behavior.service.mission

import com.zenrovel.cashblock.business.data.behavior.basement.BehaviorContext
import com.zenrovel.cashblock.business.data.behavior.basement.BehaviorExecutor.Method
import com.zenrovel.cashblock.business.data.behavior.basement.BehaviorFactory
import com.zenrovel.cashblock.business.data.behavior.basement.BehaviorResult
import com.zenrovel.cashblock.business.data.behavior.basement.call
import com.zenrovel.cashblock.domain.model.mission.entity.MissionData
import com.zenrovel.cashblock.domain.support.extension.toBooleanValue
import com.zenrovel.cashblock.domain.support.extension.toIntValue
import com.zenrovel.cashblock.domain.support.extension.toStringValue
import org.json.JSONObject

internal object MissionDataBehavior {
    class Mission(private val behaviorContext: BehaviorContext) {
        /**
         * Missing fields fall back to the extension defaults: empty id, progress and goal 0, and
         * completed false. So an empty object {} maps to MissionData("", 0, 0, false).
         */
        private fun mission(json: JSONObject) = MissionData(
            missionId = json.toStringValue("missionID"),
            progress = json.toIntValue("progress"),
            goal = json.toIntValue("goal"),
            completed = json.toBooleanValue("completed"),
        )

        /**
         * Sends actionValue with missionID and returns the mission's state as the server answers
         * it after the action.
         */
        fun postAction(missionId: String, actionValue: Int, response: (BehaviorResult<MissionData>) -> Unit) {
            behaviorContext.call(Method.POST, "mission/action", mapOf("missionID" to missionId, "actionValue" to actionValue),
                BehaviorFactory.Object::class.java, { mission(it.result) }, response)
        }

        /** The user's state of the mission. */
        fun retrieveUser(missionId: String, response: (BehaviorResult<MissionData>) -> Unit) {
            behaviorContext.call(Method.GET, "mission/user", mapOf("missionID" to missionId),
                BehaviorFactory.Object::class.java, { mission(it.result) }, response)
        }
    }
}
