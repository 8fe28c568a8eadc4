package com.zenvitec.buzzad.benefit.privacy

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

    internal fun getPrivacyPolicyGrantUseCase(): PrivacyPolicyUseCase = privacyPolicyUseCase
}
