/*
 * Contract for sources that fetch the active lottery ticket and request draws asynchronously.
 */
package com.zenvitec.lottery.data

import com.zenvitec.lottery.LotteryTicket

import io.reactivex.Single

interface LotteryDataSource {
    fun requestLotteryTicket(): Single<LotteryTicket>
    fun requestDraw(lotteryId: Long): Single<LotteryTicket>
}
