/*
 * One ticket history entry; createDateTime is null when absent or unparsable.
 */
package com.zenrovel.cashblock.domain.model.Ticket.entity

import org.joda.time.DateTime

data class TicketHistoryData(val amount: Int, val description: String, val createDateTime: DateTime?)
