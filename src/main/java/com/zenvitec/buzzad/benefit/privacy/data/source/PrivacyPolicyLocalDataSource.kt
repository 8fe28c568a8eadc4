package com.zenvitec.buzzad.benefit.privacy.data.source

import com.zenvitec.buzzad.benefit.core.io.DataStore
import javax.inject.Inject

/**
 * Keeps the consent in the SDK's DataStore; no answer yet counts as not accepted.
 */
class PrivacyPolicyLocalDataSource @Inject constructor(
    private val dataStore: DataStore,
) : PrivacyPolicyDataSource {
    override fun isAccepted(): Boolean = dataStore.get(KEY_ACCEPTED, Boolean::class.java) ?: false

    override fun updateAcceptedStatus(accepted: Boolean) {
        dataStore.set(KEY_ACCEPTED, accepted)
    }

    companion object {
        private const val KEY_ACCEPTED = "privacy-policy-accepted"
    }
}
