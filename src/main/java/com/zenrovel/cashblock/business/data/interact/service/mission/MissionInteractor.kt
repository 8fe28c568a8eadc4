/*
 * Lets callers report a mission action and look up one mission by id, through an interactor built
 * from a Context and an IBlockConfig. Both calls go to a lazily created
 * MissionDataBehavior.Mission. Its result passes through the inherited sendResponse into the
 * caller's callback.
 */
package com.zenrovel.cashblock.business.data.interact.service.mission

import android.content.Context
import com.zenrovel.cashblock.business.data.behavior.service.mission.MissionDataBehavior
import com.zenrovel.cashblock.business.data.interact.basement.InteractDataContract
import com.zenrovel.cashblock.business.data.interact.basement.InteractDataResult
import com.zenrovel.cashblock.domain.basement.block.IBlockConfig
import com.zenrovel.cashblock.domain.model.mission.entity.MissionData

internal object MissionInteractor {

    class Mission(context: Context, blockConfig: IBlockConfig) : InteractDataContract(context, blockConfig) {

        private val behavior: MissionDataBehavior.Mission by lazy {
            MissionDataBehavior.Mission(behaviorContext)
        }

        fun postAction(missionId: String, actionValue: Int, response: (InteractDataResult<MissionData>) -> Unit) {
            behavior.postAction(missionId, actionValue) { result -> sendResponse(result, response) }
        }

        /**
         * Looks the mission up through the behavior's retrieveUser, passing missionId as the only
         * key.
         */
        fun retrieveMission(missionId: String, response: (InteractDataResult<MissionData>) -> Unit) {
            behavior.retrieveUser(missionId) { result -> sendResponse(result, response) }
        }
    }

}
