/*
 * Opens the inquiry web page for a unit in an external viewer. showInquiryPage reads the app id
 * and user profile from the shared base instance and asks InquiryUrlBuilder for a URL. It then
 * fires an ACTION_VIEW intent, or logs an error when no URL comes back.
 */
package com.zenvitec.buzzad.benefit.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.presentation.InquiryUrlBuilder

class InquiryManager {

    companion object {
        private const val logTag = "InquiryManager"

        @JvmStatic
        @SuppressLint("AndroidLogIssue")
        fun showInquiryPage(context: Context, unitId: String) {
            val appId = BuzzAdBenefitBase.getInstance().core.appId
            val userProfile = BuzzAdBenefitBase.getInstance().core.userProfile
            val inquiryPageUrl = InquiryUrlBuilder.buildPageUrl(context, unitId, appId, userProfile)
            // A null URL is treated as a missing user profile, as the log message says.
            if (inquiryPageUrl != null) {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(inquiryPageUrl)).apply {
                    // NEW_TASK is required for starting an activity from a non-Activity context.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                })
            } else {
                Log.e(logTag, "User Profile must be set before using Inquiry Page")
            }
        }
    }
}
