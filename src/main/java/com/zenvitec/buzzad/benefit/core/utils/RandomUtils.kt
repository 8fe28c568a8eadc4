/*
 * Builds random strings from the 62 ASCII letters and digits, seeded from the clock when the
 * instance is built.
 */
package com.zenvitec.buzzad.benefit.core.utils

import java.util.Random

class RandomUtils {
    private val random: Random = Random(System.currentTimeMillis())

    private fun pickRandomChar(items: List<Char>): Char {
        return items[random.nextInt(items.size)]
    }

    fun generateRandomAlphanumericString(length: Int): String {
        val alphabet = ('A'..'Z') + ('a'..'z') + ('0'..'9')
        // A length of 0 or less gives an empty string, since 1..length is then empty.
        return (1..length)
            .map { pickRandomChar(alphabet) }
            .joinToString("")
    }
}
