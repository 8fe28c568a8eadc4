/*
 * Judges a ticket against its lottery by counting its non-null numbers as drawn.
 */
package com.zenvitec.lottery

class LotteryTicket(val lottery: Lottery, val numbers: List<Int?>) {
    private val drawnNumberSize: Int
        get() = numbers.count { it != null }

    fun getDrawableIndices(): ArrayList<Int> {
        val drawableIndices = arrayListOf<Int>()
        if (drawable()) {
            drawableIndices.add(lottery.day - 1)
            drawableIndices.add(lottery.day)
        }
        return drawableIndices
    }

    fun drawable(): Boolean {
        // Requires an active lottery and a drawn count equal to day or day - 1; for example, day 3
        // allows 2 or 3 drawn numbers, and getDrawableIndices then yields 2 and 3.
        return (lottery.active && (lottery.day == drawnNumberSize || lottery.day == drawnNumberSize + 1))
    }

    fun failed(): Boolean {
        // An inactive lottery fails unless the drawn count equals day, and an active one fails
        // when the drawn count is below day - 1.
        return (!lottery.active && lottery.day != drawnNumberSize) || (lottery.active && drawnNumberSize < lottery.day - 1)
    }

    fun isWinner(): Boolean {
        val winningNumbers = lottery.winningNumbers
        return winningNumbers != null && winningNumbers.isNotEmpty() && winningNumbers.containsAll(numbers)
    }

    fun isComplete(): Boolean {
        return drawnNumberSize == Lottery.LOTTERY_DAYS
    }
}
