/*
 * Covers roulette calls: participating, posting a ranking message, and reading roulettes and the
 * ranking list. Participating and posting a message use the shared JSON-object and no-content
 * response types. The list reads use ResRouletteList and ResRankingList, whose result is handed to
 * the caller unchanged.
 */
package com.zenrovel.cashblock.business.data.behavior.service.roulette

import com.zenrovel.cashblock.business.data.behavior.basement.BehaviorContext
import com.zenrovel.cashblock.business.data.behavior.basement.BehaviorExecutor.Method
import com.zenrovel.cashblock.business.data.behavior.basement.BehaviorFactory
import com.zenrovel.cashblock.business.data.behavior.basement.BehaviorResult
import com.zenrovel.cashblock.business.data.behavior.basement.call
import com.zenrovel.cashblock.business.data.behavior.service.roulette.response.ResRankingList
import com.zenrovel.cashblock.business.data.behavior.service.roulette.response.ResRouletteList
import com.zenrovel.cashblock.domain.model.roulette.entity.RankingMessageData
import com.zenrovel.cashblock.domain.model.roulette.entity.RouletteData
import com.zenrovel.cashblock.domain.model.roulette.entity.RouletteParticipateData
import com.zenrovel.cashblock.domain.support.extension.toIntValue
import com.zenrovel.cashblock.domain.support.extension.toStringValue

internal object RouletteDataBehavior {
    class Roulette(private val behaviorContext: BehaviorContext) {
        fun postParticipate(rouletteId: String, response: (BehaviorResult<RouletteParticipateData>) -> Unit) {
            behaviorContext.call(Method.POST, "roulette/participate", mapOf("rouletteID" to rouletteId),
                BehaviorFactory.Object::class.java, {
                    // Reads participateID, rewardText and rewardAmount. Absent text becomes empty
                    // and an absent amount becomes 0.
                    RouletteParticipateData(it.result.toStringValue("participateID"), it.result.toStringValue("rewardText"), it.result.toIntValue("rewardAmount"))
                }, response)
        }

        /**
         * The answer body is ignored; success carries Unit.
         */
        fun postRankingMessage(participateId: String, message: String, response: (BehaviorResult<Unit>) -> Unit) {
            behaviorContext.call(Method.POST, "roulette/ranking/message", mapOf("participateID" to participateId, "message" to message),
                BehaviorFactory.None::class.java, { }, response)
        }

        /** The roulette of rouletteId; a failure when the list has none. */
        fun retrieve(rouletteId: String, response: (BehaviorResult<RouletteData>) -> Unit) {
            // Fetches the list filtered by rouletteID, then picks the first entry whose id equals
            // it. first throws NoSuchElementException when no entry has that id, so the match
            // stays exact even if the list holds other roulettes.
            behaviorContext.call(Method.GET, "roulette/list", mapOf("rouletteID" to rouletteId),
                ResRouletteList::class.java, { it.result.first { roulette -> roulette.rouletteId == rouletteId } }, response)
        }

        fun retrieveList(response: (BehaviorResult<List<RouletteData>>) -> Unit) {
            // Same endpoint as retrieve, but sent with no rouletteID parameter.
            behaviorContext.call(Method.GET, "roulette/list", null, ResRouletteList::class.java, { it.result }, response)
        }

        fun retrieveRankingList(response: (BehaviorResult<List<RankingMessageData>>) -> Unit) {
            // Ranking messages come back as ResRankingList's result, unchanged.
            behaviorContext.call(Method.GET, "roulette/ranking", null, ResRankingList::class.java, { it.result }, response)
        }
    }
}
