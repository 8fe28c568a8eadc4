/*
 * Exposes reward box operations to callers: opening a box, loading one box and loading a list of
 * boxes. Each request goes to a lazily built RewardBoxDataBehavior.RewardBox. Its result is
 * handed, with the caller's callback, to the inherited sendResponse. Every method is asynchronous
 * in form and reports back only through its response lambda.
 */
package com.zenrovel.cashblock.business.data.interact.service.rewardbox

import android.content.Context
import com.zenrovel.cashblock.business.data.behavior.service.rewardbox.RewardBoxDataBehavior
import com.zenrovel.cashblock.business.data.interact.basement.InteractDataContract
import com.zenrovel.cashblock.business.data.interact.basement.InteractDataResult
import com.zenrovel.cashblock.domain.basement.block.IBlockConfig
import com.zenrovel.cashblock.domain.model.rewardhbox.entity.RewardBoxListData
import com.zenrovel.cashblock.domain.model.rewardhbox.entity.RewardBoxReward
import com.zenrovel.cashblock.domain.model.rewardhbox.entity.RewardBoxViewData

internal object RewardBoxInteractor {

    class RewardBox(context: Context, blockConfig: IBlockConfig) : InteractDataContract(context, blockConfig) {
        /**
         * Built from behaviorContext on first access, then reused by all three methods of this
         * instance.
         */
        private val behavior: RewardBoxDataBehavior.RewardBox by lazy {
            RewardBoxDataBehavior.RewardBox(this.behaviorContext)
        }

        fun postOpen(userId: String, boxId: String, response: ((InteractDataResult<RewardBoxReward>) -> Unit)) {
            this.behavior.postOpen(userId, boxId) { this.sendResponse(it, response) }
        }

        fun retrieveBox(boxId: String, response: ((InteractDataResult<RewardBoxViewData>) -> Unit)) {
            this.behavior.retrieveBox(boxId) { this.sendResponse(it, response) }
        }

        fun retrieveBoxList(
            boxList: List<String>? = null,
            response: ((InteractDataResult<List<RewardBoxListData>>) -> Unit)
        ) {
            // A null boxList, the default, is forwarded unchanged; no filtering happens at this
            // layer.
            this.behavior.retrieveBoxList(boxList) { this.sendResponse(it, response) }
        }
    }
}
