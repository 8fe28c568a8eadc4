/*
 * Provides roulette data operations to callers: joining a roulette, posting a ranking message, and
 * loading one roulette, the roulette list or the ranking list. Roulette holds a lazily built
 * RouletteDataBehavior.Roulette. Each method passes its arguments straight to the matching
 * behavior call. That call's result goes, together with the caller's callback, to the inherited
 * sendResponse. Arguments and results are not validated or transformed here.
 */
package com.zenrovel.cashblock.business.data.interact.service.roulette

import android.content.Context
import com.zenrovel.cashblock.business.data.behavior.service.roulette.RouletteDataBehavior
import com.zenrovel.cashblock.business.data.interact.basement.InteractDataContract
import com.zenrovel.cashblock.business.data.interact.basement.InteractDataResult
import com.zenrovel.cashblock.domain.basement.block.IBlockConfig
import com.zenrovel.cashblock.domain.model.roulette.entity.RankingMessageData
import com.zenrovel.cashblock.domain.model.roulette.entity.RouletteData
import com.zenrovel.cashblock.domain.model.roulette.entity.RouletteParticipateData

internal object RouletteInteractor {

    class Roulette(context: Context, blockConfig: IBlockConfig) : InteractDataContract(context, blockConfig) {

        /**
         * Built from the inherited behaviorContext on first access and then shared by all five
         * methods of this instance.
         */
        private val behavior: RouletteDataBehavior.Roulette by lazy {
            RouletteDataBehavior.Roulette(this.behaviorContext)
        }

        fun postParticipate(
            rouletteId: String,
            response: ((InteractDataResult<RouletteParticipateData>) -> Unit)
        ) {
            this.behavior.postParticipate(
                rouletteId
            ) { this.sendResponse(it, response) }
        }

        /**
         * The result type is Unit, so the callback learns only the outcome, with no returned data.
         */
        fun postRankingMessage(
            participateId: String,
            message: String,
            response: ((InteractDataResult<Unit>) -> Unit)
        ) {
            this.behavior.postRankingMessage(
                participateId,
                message,
            ) { this.sendResponse(it, response) }
        }

        fun retrieve(
            rouletteId: String,
            response: ((InteractDataResult<RouletteData>) -> Unit)
        ) {
            this.behavior.retrieve(
                rouletteId,
            ) { this.sendResponse(it, response) }
        }

        fun retrieveList(response: ((InteractDataResult<List<RouletteData>>) -> Unit)) {
            this.behavior.retrieveList { this.sendResponse(it, response) }
        }

        fun retrieveRankingList(response: ((InteractDataResult<List<RankingMessageData>>) -> Unit)) {
            this.behavior.retrieveRankingList { this.sendResponse(it, response) }
        }
    }
}
