/*
 * Turns a LotteryTicket into a Potto. Each ticket number becomes a PottoItem whose short weekday
 * label depends on its position. The ticket's failed, drawable, winner and complete states are
 * copied over, as are the lottery's last-day flag and winning numbers. The injected Context
 * supplies the label strings.
 */
package com.zenvitec.buzzad.benefit.pop.potto.model

import android.content.Context
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.lottery.LotteryTicket
import javax.inject.Inject

class PottoMapper @Inject constructor(
    val context: Context,
) {
    /**
     * For example, numbers [5, null] give Monday's label with 5 and Tuesday's label with null.
     * Each item's drawable is true only when its index appears in getDrawableIndices.
     */
    fun transform(lotteryTicket: LotteryTicket): Potto {
        return Potto(
            lotteryId = lotteryTicket.lottery.id,
            items =
                lotteryTicket.numbers.withIndex().map { (index, number) ->
                    PottoItem(
                        number = number,
                        date =
                            when (index) {
                                // Positions 0 to 5 map to Monday through Saturday; a number at
                                // position 6 or later gets an empty label.
                                0 -> context.getString(R.string.bz_day_of_week_mon_short)
                                1 -> context.getString(R.string.bz_day_of_week_tue_short)
                                2 -> context.getString(R.string.bz_day_of_week_wed_short)
                                3 -> context.getString(R.string.bz_day_of_week_thu_short)
                                4 -> context.getString(R.string.bz_day_of_week_fri_short)
                                5 -> context.getString(R.string.bz_day_of_week_sat_short)
                                else -> ""
                            },
                        drawable = lotteryTicket.getDrawableIndices().contains(index),
                    )
                },
            failed = lotteryTicket.failed(),
            drawable = lotteryTicket.drawable(),
            win = lotteryTicket.isWinner(),
            complete = lotteryTicket.isComplete(),
            lastDay = lotteryTicket.lottery.isLastDay(),
            winningNumbers = lotteryTicket.lottery.winningNumbers,
        )
    }
}
