/*
 * A lottery repository that hands both calls straight to the injected LotteryDataSource: the
 * current ticket, and a draw for a given lottery id.
 */
package com.zenvitec.lottery.data

import com.zenvitec.lottery.LotteryTicket
import com.zenvitec.lottery.domain.LotteryRepository
import io.reactivex.Single
import javax.inject.Inject

class LotteryRepositoryImpl @Inject constructor(
    private val dataSource: LotteryDataSource
) : LotteryRepository {
    override fun getLotteryTicket(): Single<LotteryTicket> = dataSource.requestLotteryTicket()

    override fun draw(lotteryId: Long): Single<LotteryTicket> = dataSource.requestDraw(lotteryId)
}
