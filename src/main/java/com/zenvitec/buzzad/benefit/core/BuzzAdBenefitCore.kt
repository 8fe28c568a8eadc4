package com.zenvitec.buzzad.benefit.core

import android.content.Context
import com.zenvitec.buzzad.benefit.core.ad.CampaignEventDispatcher
import com.zenvitec.buzzad.benefit.core.auth.AuthManager
import com.zenvitec.buzzad.benefit.core.models.UserProfile
import com.zenvitec.buzzad.benefit.di.BuzzAdBenefitScope
import com.zenvitec.dagger.base.qualifier.AppId
import com.zenvitec.lib.header.HeaderBuilder
import javax.inject.Inject

/**
 * The SDK's core state: the application, the app id and the user's session. One per base
 * component.
 */
@BuzzAdBenefitScope
class BuzzAdBenefitCore @Inject constructor(
    val applicationContext: Context,
    @AppId val appId: String,
    val authManager: AuthManager,
    private val headerBuilder: HeaderBuilder,
) {
    /**
     * Setting a profile hands it to the AuthManager (see AuthManager.setUserProfile).
     */
    var userProfile: UserProfile
        get() = authManager.userProfile
        set(value) = authManager.setUserProfile(value)

    /**
     * Made on first use: it injects itself from BuzzAdBenefitBase, which exists by then.
     */
    val campaignEventDispatcher: CampaignEventDispatcher by lazy { CampaignEventDispatcher() }

    /**
     * The headers of an SDK request, with the session's token once there is one.
     */
    val requestHeader: Map<String, String>
        get() = authManager.authToken?.let { headerBuilder.buildHeadersWithAuthToken(applicationContext, it) }
            ?: headerBuilder.buildDefaultHeaders(applicationContext)
}
