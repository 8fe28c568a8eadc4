package com.zenvitec.buzzad.benefit.core.ad

/**
 * Revenue type filters as the ad service names them ("-cps": all but CPS).
 */
enum class AdRevenueType(val value: String) {
    CPS("cps"),
    EXCPS("-cps"),
    ;

    companion object {
        /** The type the ad service names (an ad's revenue type), or null for another. */
        @JvmStatic
        fun getAdRevenueTypeFromName(name: String?): AdRevenueType? = values().firstOrNull { it.value.equals(name, ignoreCase = true) }
    }
}
