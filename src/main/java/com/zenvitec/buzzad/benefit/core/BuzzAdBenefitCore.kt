package com.zenvitec.buzzad.benefit.core

import android.content.Context
import com.zenvitec.buzzad.benefit.core.auth.AuthManager
import com.zenvitec.buzzad.benefit.core.models.UserProfile

/**
 * The SDK's core state: the application, the app id and the user's session.
 */
class BuzzAdBenefitCore(
    val applicationContext: Context,
    val appId: String,
    val authManager: AuthManager,
) {
    /**
     * Setting a profile hands it to the AuthManager (see AuthManager.setUserProfile).
     */
    var userProfile: UserProfile
        get() = authManager.userProfile
        set(value) = authManager.setUserProfile(value)
}
