/*
 * One ticket slot: an optional number, a day label and a drawable flag.
 */
package com.zenvitec.buzzad.benefit.pop.potto.model

public data class PottoItem(
    public val number: Int?,
    public val date: String,
    public val drawable: Boolean,
)
