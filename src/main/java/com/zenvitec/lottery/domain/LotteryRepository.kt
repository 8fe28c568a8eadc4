/*
 * Domain contract for getting the current lottery ticket and drawing for a lottery id.
 */
package com.zenvitec.lottery.domain

import com.zenvitec.lottery.LotteryTicket

import io.reactivex.Single

interface LotteryRepository {
    fun getLotteryTicket(): Single<LotteryTicket>
    fun draw(lotteryId: Long): Single<LotteryTicket>
}
