/*
 * An ad error with its code, message and network; the BLOCKED code marks it as blocked.
 */
package com.zenrovel.cashblock.library.component.adsvise.adsviser

data class AdsviserError(
    val code: Int,
    val message: String,
    val adsviserNetworkUnit: AdsviserNetworkUnit,
) {
    fun isBlocked(): Boolean = code == AdsviserErrorUnit.BLOCKED
}
