/*
 * Fetches lottery tickets from the remote API service and maps each response through LotteryMapper
 * into domain tickets. Both calls wrap the API observable in a Single subscribed on the io
 * scheduler, so network work runs off the caller's thread.
 */
package com.zenvitec.lottery.data

import com.zenvitec.lottery.LotteryTicket
import com.zenvitec.lottery.api.LotteryServiceApi
import com.zenvitec.lottery.model.V1DrawLotteryTicketRequest

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class LotteryRemoteDataSource @Inject constructor(
    private val lotteryServiceApi: LotteryServiceApi,
    private val mapper: LotteryMapper
    ): LotteryDataSource {

    override fun requestLotteryTicket(): Single<LotteryTicket> {
        // An empty response stream fails the Single, as does one that emits more than one item.
        return Single.fromObservable(lotteryServiceApi.activeLotteryTicket)
            .map(mapper::transform)
            .subscribeOn(Schedulers.io())
    }

    override fun requestDraw(lotteryId: Long): Single<LotteryTicket> {
        val req = V1DrawLotteryTicketRequest().lotteryId(lotteryId.toString())
        return Single.fromObservable(lotteryServiceApi.drawLotteryTicket(req))
            .map(mapper::transform)
            .subscribeOn(Schedulers.io())
    }
}
