package com.zenrovel.cashblock.library.component.adsvise.adsviser

/**
 * The network that filled an ad, by the SSP's network number; HOUSE is the app's own ad.
 */
enum class AdsviserNetworkUnit(val num: Int) {
    UNKNOWN(-1),
    ADPOPCORN(0),
    HOUSE(-2);

    companion object {
        fun of(num: Int): AdsviserNetworkUnit = values().firstOrNull { it.num == num } ?: UNKNOWN
    }
}
