/*
 * Adapts the benefit AuthManager to the video library's VideoAuthManager, reporting login whenever
 * a session exists.
 */
package com.zenvitec.buzzad.benefit.presentation.video.data

import com.zenvitec.buzzad.benefit.core.auth.AuthManager
import com.zenvitec.buzzvideo.auth.VideoAuthManager

class BenefitVideoAuthManager(private val authManager: AuthManager) : VideoAuthManager {
    override fun isLogin(): Boolean = authManager.hasSession()
}
