/*
 * Stores the user's pop opt-in as a boolean in the DataStore and pairs it with the overlay
 * permission check.
 */
package com.zenvitec.buzzad.benefit.pop.optin

import android.content.Context
import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.pop.permission.OverlayPermissionUseCase
import javax.inject.Inject

/**
 * Whether the user turned the pop on, kept under "enabled-pop" (the key BuzzAdPop migrates to).
 */
class BuzzAdPopOptInManager @Inject constructor(private val dataStore: DataStore) {

    /**
     * Reads the boxed Boolean and compares it with true, so a missing value counts as off.
     */
    fun isPopEnabled(): Boolean = dataStore.get(KEY_ENABLED_POP, Boolean::class.javaObjectType) == true

    fun enablePop() = dataStore.set(KEY_ENABLED_POP, true)

    fun disablePop() = dataStore.set(KEY_ENABLED_POP, false)

    /**
     * An enabled pop without overlay permission still returns false.
     */
    fun isPopEnabledAndHasPermission(context: Context): Boolean =
        isPopEnabled() && OverlayPermissionUseCase.hasPermission(context)

    private companion object {
        const val KEY_ENABLED_POP = "enabled-pop"
    }
}
