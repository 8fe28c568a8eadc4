/*
 * Builds the offer-wall list pager screen on the base fragment's view and then restyles its tab
 * bar. It puts the same custom back/help toolbar as the detail screen into the host's action bar.
 * On API 23 and up it also sets a white status bar with dark icons. The back button finishes the
 * host activity, and the help button sends the tap time to contactsButtonSubject. tabBar is
 * changed only after super.onCreateView returns.
 */
package co.vellezo.offerwall.ui.renew

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity

import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.ButtonType
import co.vellezo.offerwall.R
import co.vellezo.offerwall.ui.base.listpager.DefaultOfwListPagerFragment

class RenewOfwListPagerFragment : DefaultOfwListPagerFragment() {
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        // These tab-bar settings are applied after the base view exists. They change the display
        // style, the minimum horizontal margin (20) and bold text for the selected tab.
        tabBar.showType = 1
        tabBar.MIN_HORITONTAL_MARGIN = 20
        tabBar.selectedBold = true

        val appCompatActivity = requireActivity()
        // The toolbar is set up only for an AppCompatActivity host, since it goes through
        // supportActionBar.
        if (appCompatActivity is AppCompatActivity) {
            layoutInflater.inflate(R.layout.renew_ofw_layout_toolbar, null).also { customView ->
                customView.findViewById<ImageButton>(R.id.btn_back).setOnClickListener {
                    appCompatActivity.finish()
                }
                customView.findViewById<Button>(R.id.btn_help)?.let { btn ->
                    btn.visibility = View.VISIBLE
                    btn.setOnClickListener {
                        // Each tap emits the current time in milliseconds.
                        contactsButtonSubject.onNext(System.currentTimeMillis())
                    }
                    // In text mode the icons are removed and a fixed Korean label is shown.
                    if (VellezoInternal.config.navigationHelpButtonType == ButtonType.Text) {
                        btn.setCompoundDrawables(null, null, null, null)
                        btn.text = "이용문의"
                    }
                }
                appCompatActivity.supportActionBar?.setCustomView(customView, ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER))
            }
        }

        // The status-bar change applies only from API 23 (M).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setStatusBarColor(Color.WHITE)
            setLightStatusBar()
        }

        return view
    }

}
