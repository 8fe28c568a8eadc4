/*
 * Holds one lottery ticket as a Potto, with its per-day items, status flags and winning numbers.
 * empty() builds one with id 0 and no items, so drawnNumberSize returns 0.
 */
package com.zenvitec.buzzad.benefit.pop.potto.model

public class Potto(
    public val lotteryId: Long,
    public val items: List<PottoItem>,
    public val failed: Boolean = false,
    public val drawable: Boolean = false,
    public val win: Boolean = false,
    public val complete: Boolean = false,
    public val lastDay: Boolean = false,
    public val winningNumbers: List<Int>? = null,
) {
    /**
     * 이번 주 추첨에 뽑힌 번호들의 개수를 리턴합니다.
     */
    public fun drawnNumberSize(): Int = items.filter { it.number != null }.size

    public companion object {
        public fun empty(): Potto = Potto(0L, arrayListOf())
    }
}
