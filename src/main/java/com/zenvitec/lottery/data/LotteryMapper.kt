/*
 * Converts the V1 API models into the app's Lottery and LotteryTicket, turning numeric fields into
 * Int and Long.
 */
package com.zenvitec.lottery.data

import com.zenvitec.lottery.Lottery
import com.zenvitec.lottery.LotteryTicket
import com.zenvitec.lottery.model.V1Lottery
import com.zenvitec.lottery.model.V1LotteryTicket

import javax.inject.Inject

class LotteryMapper @Inject constructor(){
    fun transform(lotteryTicket: V1LotteryTicket): LotteryTicket {
        // Always six slots; missing numbers stay null
        val numbers = List<Int?>(Lottery.LOTTERY_DAYS, {
            // With three API numbers, slots 0 to 2 hold them and later slots are null, while API
            // numbers past LOTTERY_DAYS are dropped.
            if (it < lotteryTicket.numbers.size) {
                lotteryTicket.numbers[it].toInt()
            } else null
        })
        return LotteryTicket(
            lottery = transform(lotteryTicket.lottery),
            numbers = numbers
        )
    }

    /**
     * isDrawable becomes active, and winning numbers keep their order.
     */
    fun transform(lottery: V1Lottery): Lottery {
        return Lottery(
            id = lottery.id.toLong(),
            active = lottery.isDrawable,
            day = lottery.day.toInt(),
            winningNumbers = lottery.winningNumbers.map { it.toInt() }
        )
    }
}
