/*
 * The domain layer's view of consent: read it or set it.
 */
package com.zenvitec.buzzad.benefit.privacy.domain.repository

interface PrivacyPolicyRepository {
    fun isAccepted(): Boolean
    fun updateAcceptedStatus(accepted: Boolean)
}
