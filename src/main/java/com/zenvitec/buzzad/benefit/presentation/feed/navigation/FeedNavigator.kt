/*
 * Opens pages outside the feed: a fixed point-history web page through an ACTION_VIEW intent, and
 * the inquiry page for a unit by delegating to InquiryManager.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.navigation

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.util.InquiryManager
import com.zenvitec.lib.BuzzLog
import javax.inject.Inject

class FeedNavigator @Inject constructor() {
    private val tag = "FeedNavigator"
    fun openNaverpayPointHistoryPage(context: Context) {
        val url = "https://m.pay.naver.com/o/point?tabMenu=POINT_TOTAL"
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        // When no app can handle the intent, the exception is logged and a short toast is shown
        // instead of letting it escape.
        try {
            context.startActivity(intent)
        } catch (exception: ActivityNotFoundException) {
            BuzzLog.e(tag, "openNaverpayPointHistoryPage", exception)
            Toast.makeText(
                context,
                context.getString(R.string.bz_launcher_error_browser),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    fun showInquiryPage(context: Context, unitId: String) {
        InquiryManager.showInquiryPage(context, unitId)
    }
}
