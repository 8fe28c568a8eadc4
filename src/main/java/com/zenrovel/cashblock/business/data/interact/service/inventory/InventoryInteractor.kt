/*
 * Exposes ticket balance and paged ticket history lookups through one interactor built from a
 * Context and an IBlockConfig. Each call is forwarded to a lazily created
 * InventoryDataBehavior.Ticket. Its result passes through the inherited sendResponse before it
 * reaches the caller's callback.
 */
package com.zenrovel.cashblock.business.data.interact.service.inventory

import android.content.Context
import com.zenrovel.cashblock.business.data.behavior.service.inventory.InventoryDataBehavior
import com.zenrovel.cashblock.business.data.interact.basement.InteractDataContract
import com.zenrovel.cashblock.business.data.interact.basement.InteractDataResult
import com.zenrovel.cashblock.domain.basement.block.IBlockConfig
import com.zenrovel.cashblock.domain.model.Ticket.entity.TicketBalanceData
import com.zenrovel.cashblock.domain.model.Ticket.entity.TicketHistoryData
import org.joda.time.DateTime

internal object InventoryInteractor {

    class Ticket(context: Context, blockConfig: IBlockConfig) : InteractDataContract(context, blockConfig) {

        private val behavior: InventoryDataBehavior.Ticket by lazy {
            InventoryDataBehavior.Ticket(behaviorContext)
        }

        fun retrieveBalance(response: (InteractDataResult<TicketBalanceData>) -> Unit) {
            behavior.retrieveBalance {
                sendResponse(it, response)
            }
        }

        /**
         * dateTime, pageNo and pageCount go to the behavior unchanged, and this class does no
         * range checks on the page values.
         */
        fun retrieveHistory(dateTime: DateTime, pageNo: Int, pageCount: Int, response: (InteractDataResult<List<TicketHistoryData>>) -> Unit) {
            behavior.retrieveHistory(dateTime, pageNo, pageCount) { result -> sendResponse(result, response) }
        }
    }

}
