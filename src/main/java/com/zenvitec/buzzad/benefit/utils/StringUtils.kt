/*
 * Cuts a string to endIndex characters plus "...", e.g. ("abcdef", 3) gives "abc...", and null
 * gives "".
 */
package com.zenvitec.buzzad.benefit.utils

object StringUtils {
    @JvmStatic
    fun ellipsis(origin: String?, endIndex: Int): String = when {
        origin == null -> ""
        origin.length <= endIndex -> origin
        else -> origin.substring(0, endIndex) + "..."
    }
}
