package com.zenvitec.buzzad.benefit.privacy

import java.util.concurrent.CopyOnWriteArraySet
import com.zenvitec.buzzad.benefit.di.BuzzAdBenefitScope
import javax.inject.Inject

/**
 * Hands each consent update to the registered listeners; one per base component, so every
 * manager of the graph reaches the same listeners.
 */
@BuzzAdBenefitScope
internal class PrivacyPolicyEventManager @Inject constructor() {
    private val listeners = CopyOnWriteArraySet<PrivacyPolicyEventListener>()

    fun registerPrivacyPolicyUpdatedEventListener(listener: PrivacyPolicyEventListener) {
        listeners.add(listener)
    }

    fun unregisterPrivacyPolicyUpdatedEventListener(listener: PrivacyPolicyEventListener) {
        listeners.remove(listener)
    }

    fun sendPrivacyPolicyUpdatedEvent(accepted: Boolean) {
        listeners.forEach { it.onUpdated(accepted) }
    }
}
