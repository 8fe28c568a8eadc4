/*
 * Turns a JSON array response body into ranking messages. mapper parses the text and builds one
 * RankingMessageData from each JSONObject that until hands to its lambda, reading the nickname,
 * reward text and creation time. It appends each one to the list that result exposes.
 */
package com.zenrovel.cashblock.business.data.behavior.service.roulette.response

import com.zenrovel.cashblock.business.data.behavior.basement.BehaviorFactory
import com.zenrovel.cashblock.domain.model.roulette.entity.RankingMessageData
import com.zenrovel.cashblock.domain.support.extension.toDateTimeValue
import com.zenrovel.cashblock.domain.support.extension.toStringValue
import com.zenrovel.cashblock.domain.support.extension.until
import org.json.JSONArray
import org.json.JSONObject

class ResRankingList : BehaviorFactory() {

    /**
     * Nothing clears this list, so a second mapper call adds to the entries from the first.
     */
    private val mutableResult: MutableList<RankingMessageData> = mutableListOf()
    /**
     * The getter returns the backing list itself, not a copy, so entries added by later mapper
     * calls show through it.
     */
    val result: List<RankingMessageData>
        get() = mutableResult

    override fun mapper(responseValue: String) {
        JSONArray(responseValue).until { item: JSONObject ->
            mutableResult.add(
                RankingMessageData(
                    nickname = item.toStringValue("nickname"),
                    rewardText = item.toStringValue("rewardText"),
                    createDateTime = item.toDateTimeValue("createDateTime"),
                )
            )
        }
    }
}
