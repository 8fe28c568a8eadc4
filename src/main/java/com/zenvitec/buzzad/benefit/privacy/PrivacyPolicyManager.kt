package com.zenvitec.buzzad.benefit.privacy

import android.app.Activity
import android.content.Context
import android.content.Intent
import javax.inject.Inject

/**
 * The user's consent to the privacy policy, which ads need.
 */
class PrivacyPolicyManager @Inject internal constructor(
    private val privacyPolicyUseCase: PrivacyPolicyUseCase,
) {
    fun isConsentGranted(): Boolean = privacyPolicyUseCase.isAccepted()

    fun canAllocateAd(): Boolean = isConsentGranted()

    fun grantConsent() = privacyPolicyUseCase.updateAcceptedStatus(true)

    fun revokeConsent() = privacyPolicyUseCase.updateAcceptedStatus(false)

    /**
     * Shows the consent screen; the listener hears the user's answer once (granted, or revoked by
     * leaving the screen).
     */
    fun showConsentUI(context: Context, listener: PrivacyPolicyEventListener) {
        privacyPolicyUseCase.registerPrivacyPolicyUpdateListener(object : PrivacyPolicyEventListener {
            override fun onUpdated(consentGranted: Boolean) {
                privacyPolicyUseCase.unregisterPrivacyPolicyUpdateListener(this)
                listener.onUpdated(consentGranted)
            }
        })
        val intent = Intent(context, PrivacyPolicyActivity::class.java)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    internal fun getPrivacyPolicyGrantUseCase(): PrivacyPolicyUseCase = privacyPolicyUseCase
}
