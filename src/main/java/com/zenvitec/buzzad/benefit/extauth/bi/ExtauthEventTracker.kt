package com.zenvitec.buzzad.benefit.extauth.bi

import com.zenvitec.buzzad.benefit.BenefitBI
import javax.inject.Inject

/** The external auth flow's BI events (type "extauth") of a unit. */
class ExtauthEventTracker @Inject constructor() {
    fun trackEvent(unitId: String, name: String) {
        BenefitBI.trackEvent(unitId, TYPE, name)
    }

    companion object {
        const val TYPE = "extauth"
        const val NAME_LOGIN_SHOWN = "login_shown"
        const val NAME_LOGIN_SUCCEEDED = "login_succeeded"
    }
}
