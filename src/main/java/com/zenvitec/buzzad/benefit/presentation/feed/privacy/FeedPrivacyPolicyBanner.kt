/*
 * Shows a banner whose link text, tinted with the theme's primary color, opens the privacy policy
 * URL from the string resources in a browser. The constructor inflates the banner layout into this
 * frame, keeps the link view and applies the current theme. setBuzzAdTheme swaps the theme and
 * reapplies the tint and the click handler. If no activity can handle the view intent, the error
 * is logged and a short toast is shown instead.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.privacy

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import com.zenvitec.buzzad.benefit.presentation.BuzzAdTheme
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.theme.ZenvitecTheme
import com.zenvitec.lib.BuzzLog

class FeedPrivacyPolicyBanner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val logTag: String = "FeedPrivacyPolicyBanner"
    private val linkTextView: TextView
    /**
     * Starts from the global theme so the link has a color before any custom theme is set.
     */
    private var buzzAdTheme: ZenvitecTheme<*> = BuzzAdTheme.globalTheme

    init {
        layoutParams = ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // Inflating with this as root attaches the layout to the banner, so the lookup searches
        // the inflated tree.
        linkTextView = LayoutInflater.from(context)
            .inflate(R.layout.bz_view_privacy_policy_banner, this).findViewById(R.id.privacyPolicyLink)

        updateLinkStyle(context)
    }

    private fun updateLinkStyle(context: Context) {
        linkTextView.setTextColor(buzzAdTheme.colorPrimary(context))
        // Setting the listener on every call replaces the previous one, so repeated theme changes
        // leave a single handler.
        linkTextView.setOnClickListener {
            openPrivacyPolicy(context)
        }

        invalidate()
    }

    fun setBuzzAdTheme(zenvitecTheme: ZenvitecTheme<*>) {
        buzzAdTheme = zenvitecTheme

        updateLinkStyle(context)
    }

    private fun openPrivacyPolicy(context: Context) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(context.getString(R.string.bz_privacy_policy_url))
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            BuzzLog.e(logTag, "updateLinkTextView", e)
            Toast.makeText(context, context.getString(R.string.bz_launcher_error_browser), Toast.LENGTH_SHORT).show()
        }
    }
}
