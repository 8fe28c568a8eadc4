package com.zenvitec.buzzad.benefit.core.ad

/**
 * Revenue type filters as the ad service names them ("-cps": all but CPS).
 */
enum class AdRevenueType(val value: String) {
    CPS("cps"),
    EXCPS("-cps"),
}
