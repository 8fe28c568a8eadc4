package com.zenvitec.lib.covi

/**
 * What a Covi ad is asked for (placement code and category) and how its video starts.
 */
class BuzzCoviConfig(val autoPlay: AutoPlay, val pcode: String, val category: String) {
    enum class AutoPlay { ENABLED, DISABLED, ON_WIFI }
}
