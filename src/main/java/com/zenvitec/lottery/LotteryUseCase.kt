/*
 * Fetches the current lottery ticket and starts draws through the repository.
 */
package com.zenvitec.lottery

import com.zenvitec.lottery.domain.LotteryRepository
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject

class LotteryUseCase @Inject constructor(private val repository: LotteryRepository) {

    /**
     * The ticket is delivered on the Android main thread, but draw applies no such switch and
     * emits on whatever thread the repository uses.
     */
    fun getLottery(): Single<LotteryTicket> {
        return repository.getLotteryTicket()
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun draw(lotteryId: Long): Single<LotteryTicket> {
        return repository.draw(lotteryId)
    }
}
