/*
 * Turns a JSON array of roulette entries into RouletteData items collected in result. For each
 * object, mapper reads the text fields and normalizes the text color, then parses it with a fixed
 * fallback. It gets the ticket cost from makeUseTicketAmount, which scans the entry's participate
 * items.
 */
package com.zenrovel.cashblock.business.data.behavior.service.roulette.response

import android.graphics.Color
import com.zenrovel.cashblock.business.data.behavior.basement.BehaviorFactory
import com.zenrovel.cashblock.domain.model.roulette.entity.RouletteData
import com.zenrovel.cashblock.domain.support.extension.toIntValue
import com.zenrovel.cashblock.domain.support.extension.toJSONArrayValue
import com.zenrovel.cashblock.domain.support.extension.toStringValue
import com.zenrovel.cashblock.domain.support.extension.until
import org.json.JSONArray
import org.json.JSONObject

class ResRouletteList : BehaviorFactory() {

    /**
     * Nothing clears this list, and result hands it out directly, so repeated mapper calls append
     * to what callers already see.
     */
    private val mutableResult: MutableList<RouletteData> = mutableListOf()
    val result: List<RouletteData>
        get() = mutableResult

    // amount of the participate item with the matching item id; the last match wins
    private fun makeUseTicketAmount(participateItems: JSONArray?): Int {
        // Stays 0 when the array is null or empty, or when no item carries the matching id.
        var useTicketAmount = 0
        participateItems?.until { it: JSONObject ->
            if (it.toStringValue("itemID") == "2cb21818f26346fbb86173ae6b39bd14") {
                useTicketAmount = it.toIntValue("amount")
            }
        }
        return useTicketAmount
    }

    /**
     * The JSONArray constructor throws JSONException when the body is not JSON array text, so
     * nothing is added in that case.
     */
    override fun mapper(responseValue: String) {
        JSONArray(responseValue).until { item: JSONObject ->
            var textColor = item.toStringValue("textColor", "#212121")
            // Checks only for a '#' anywhere in the text. 'FF0000' becomes '#FF0000', while
            // '12#34' is left as is and later falls back to the default.
            if (textColor.contains("#").not()) {
                textColor = "#$textColor"
            }
            mutableResult.add(
                RouletteData(
                    rouletteId = item.toStringValue("rouletteID"),
                    title = item.toStringValue("title"),
                    displayTitle = item.toStringValue("displayTitle"),
                    imageUrl = item.toStringValue("imageUrl"),
                    iconUrl = item.toStringValue("iconUrl"),
                    textColor = try {
                        // parseColor throws IllegalArgumentException for text it cannot read. For
                        // example, 'red' becomes '#red', which lands in the catch and yields the
                        // #212121 color.
                        Color.parseColor(textColor)
                    } catch (e: Exception) {
                        Color.parseColor("#212121")
                    },
                    useTicketAmount = makeUseTicketAmount(item.toJSONArrayValue("participateItems")),
                )
            )
        }
    }
}
