package com.zenvitec.buzzad.benefit.presentation

import android.content.Context
import android.net.Uri
import com.zenvitec.buzzad.benefit.core.models.UserProfile
import com.zenvitec.lib.endpoint.ServerDomain
import com.zenvitec.lib.endpoint.ServerUrlSettings

/**
 * Builds the inquiry page's address (the INQUIRY host) for a unit, app and user.
 */
object InquiryUrlBuilder {
    /**
     * Null until the user profile has a user id: the inquiry page answers a known user only.
     */
    @JvmStatic
    fun buildPageUrl(context: Context, unitId: String, appId: String, userProfile: UserProfile?): String? {
        val userId = userProfile?.userId
        if (userId.isNullOrEmpty()) {
            return null
        }
        return Uri.parse(ServerUrlSettings[ServerDomain.INQUIRY].url).buildUpon()
            .appendQueryParameter("unit_id", unitId)
            .appendQueryParameter("app_id", appId)
            .appendQueryParameter("user_id", userId)
            .appendQueryParameter("package_name", context.packageName)
            .build()
            .toString()
    }
}
