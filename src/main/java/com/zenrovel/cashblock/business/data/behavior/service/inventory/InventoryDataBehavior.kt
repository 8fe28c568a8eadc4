/*
 * Reads a user's ticket balance and ticket history from the server through BehaviorContext.call.
 * The balance comes from one JSON object, with balance falling back to 0 when absent. The history
 * comes from a JSON array, and each object is mapped in array order to a TicketHistoryData.
 */
package com.zenrovel.cashblock.business.data.behavior.service.inventory

import com.zenrovel.cashblock.business.data.behavior.basement.BehaviorContext
import com.zenrovel.cashblock.business.data.behavior.basement.BehaviorExecutor.Method
import com.zenrovel.cashblock.business.data.behavior.basement.BehaviorFactory
import com.zenrovel.cashblock.business.data.behavior.basement.BehaviorResult
import com.zenrovel.cashblock.business.data.behavior.basement.call
import com.zenrovel.cashblock.domain.model.Ticket.entity.TicketBalanceData
import com.zenrovel.cashblock.domain.model.Ticket.entity.TicketHistoryData
import com.zenrovel.cashblock.domain.support.extension.toDateTimeValue
import com.zenrovel.cashblock.domain.support.extension.toIntValue
import com.zenrovel.cashblock.domain.support.extension.toStringValue
import org.joda.time.DateTime

internal object InventoryDataBehavior {
    class Ticket(private val behaviorContext: BehaviorContext) {
        fun retrieveBalance(response: (BehaviorResult<TicketBalanceData>) -> Unit) {
            behaviorContext.call(Method.GET, "inventory/ticket/balance", null, BehaviorFactory.Object::class.java,
                { TicketBalanceData(it.result.toIntValue("balance")) }, response)
        }

        /** The history from dateTime on, pageCount entries of page pageNo. */
        fun retrieveHistory(dateTime: DateTime, pageNo: Int, pageCount: Int, response: (BehaviorResult<List<TicketHistoryData>>) -> Unit) {
            // dateTime is sent as Joda's DateTime.toString(), ISO-8601 text. An entry whose
            // createDateTime is missing or does not parse gets a null date. A missing amount reads
            // as 0 and a missing description as empty text.
            behaviorContext.call(Method.GET, "inventory/ticket/history",
                mapOf("dateTime" to dateTime.toString(), "pageNo" to pageNo, "pageCount" to pageCount),
                BehaviorFactory.Array::class.java, { res ->
                    res.result.map { TicketHistoryData(it.toIntValue("amount"), it.toStringValue("description"), it.toDateTimeValue("createDateTime")) }
                }, response)
        }
    }
}
