/*
 * Reads and writes the stored privacy policy consent flag.
 */
package com.zenvitec.buzzad.benefit.privacy.data.source

interface PrivacyPolicyDataSource {
    fun isAccepted(): Boolean
    fun updateAcceptedStatus(accepted: Boolean)
}
