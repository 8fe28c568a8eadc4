/*
 * A ticket balance, which is 0 when the server answer omits it.
 */
package com.zenrovel.cashblock.domain.model.Ticket.entity

data class TicketBalanceData(val balance: Int)
