/*
 * Declares a single method that answers whether the user has passed age verification.
 */
package com.zenrovel.cashblock.library.component.adsvise.adsviser

fun interface AgeVerifier {
    fun isVerified(): Boolean
}
