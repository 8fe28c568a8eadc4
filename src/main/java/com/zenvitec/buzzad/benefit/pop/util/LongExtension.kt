/*
 * Formats a Long with digit grouping in the default locale's style, e.g. 1234567 as "1,234,567"
 * with commas.
 */
package com.zenvitec.buzzad.benefit.pop.util

import java.text.DecimalFormat

fun Long.toFormattedNumberString(): String {
    val decimalFormat = DecimalFormat("#,###,###")
    return decimalFormat.format(this)
}
