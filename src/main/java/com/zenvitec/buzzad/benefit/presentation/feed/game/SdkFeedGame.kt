/*
 * Adds SDK-side setup to FeedGame: an integration check, init with an Application and app id,
 * profile assignment with an adid, and an enable toggle.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.game

import android.app.Application
import com.zenvitec.buzzad.benefit.externalprofile.domain.model.ExternalProfile

interface SdkFeedGame : FeedGame {
    fun isIntegrated(): Boolean

    fun init(
        application: Application,
        appId: String,
    )

    fun setProfile(
        externalProfile: ExternalProfile,
        adid: String,
    )

    fun setZenvitecEnabled(isEnabled: Boolean)
}
