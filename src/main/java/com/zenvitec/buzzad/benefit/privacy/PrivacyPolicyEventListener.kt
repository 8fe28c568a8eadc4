package com.zenvitec.buzzad.benefit.privacy

/**
 * Told each time the user grants or revokes the privacy policy consent.
 */
fun interface PrivacyPolicyEventListener {
    fun onUpdated(consentGranted: Boolean)
}
