/*
 * Gives fragments shared helpers that reach through the host activity's window: finding views in
 * the decor tree, showing or hiding an animated loading indicator, showing a one-button error
 * dialog, and setting the status bar color and icon appearance. The status bar helpers return
 * without effect when no activity is attached, while rootView and getContentView need an attached
 * fragment.
 */
package co.vellezo.offerwall.ui.base

import android.graphics.drawable.AnimationDrawable
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowInsetsController
import android.view.WindowManager
import android.widget.ImageView

import androidx.fragment.app.Fragment

import co.vellezo.offerwall.R
import co.vellezo.offerwall.data.VellezoError
import co.vellezo.offerwall.ui.VellezoDialog

abstract class BaseFragment : Fragment() {
    /**
     * The root is looked up again on every read, and activity!! throws when the fragment is
     * detached, so read it only while attached.
     */
    val rootView: ViewGroup
        get() {
            val window = activity!!.window
            return window.decorView.rootView as ViewGroup
        }

    fun getContentView(): ViewGroup {
        return rootView.findViewById(android.R.id.content)
    }

    open fun setLoadingIndicator(active: Boolean) {
        try {
            // The change runs on the UI thread; when the fragment is detached, requireActivity
            // throws and the catch only prints the trace, so nothing changes.
            requireActivity().runOnUiThread {
                val view = rootView.findViewById<ImageView?>(R.id.loading_indicator)
                view?.let {
                    it.visibility = if (active) View.VISIBLE else View.GONE
                    // If the indicator's drawable is not an AnimationDrawable, only its visibility
                    // changes.
                    val animationDrawable = it.drawable as? AnimationDrawable
                    when {
                        animationDrawable == null -> {
                        }
                        active -> {
                            animationDrawable.start()
                        }
                        !active -> {
                            animationDrawable.stop()
                        }
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    open fun showErrorMessage(errorResponse: VellezoError) {
        VellezoDialog.Builder(context)
            .setMessage(errorResponse.message)
            .setSubmitButton("확인", null)
            .create().show()
    }

    /**
     * requireContext throws when detached, whereas showErrorMessage passes the nullable context to
     * the builder.
     */
    open fun showError(message: String) {
        VellezoDialog.Builder(requireContext())
            .setMessage(message)
            .setSubmitButton("확인", null)
            .create().show()
    }

    fun setStatusBarColor(color: Int) {
        // Clearing the translucent flag and requesting system bar backgrounds lets the window draw
        // statusBarColor itself; below Lollipop nothing happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window: Window = activity?.window ?: return
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = color
        }
    }

    fun setLightStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val window = activity?.window ?: return
            window.decorView?.apply {
                // This assigns rather than ORs, so every other system UI visibility flag on the
                // decor view is cleared.
                systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }
    }

    fun setSystemUiLightStatusBar(isLightStatusBar: Boolean) {
        val window = activity?.window ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // On R and later the mask limits the change to the light-status-bar bit, and an
                // appearance of 0 turns it off.
                window.insetsController?.let { controller ->
                    val typeAppearanceLightStatusBar = if (isLightStatusBar) {
                        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                    } else {
                        0
                    }
                    controller.setSystemBarsAppearance(
                        typeAppearanceLightStatusBar,
                        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                    )
                }
            } else {
                // Get the current flags of the status bar
                var flags = window.decorView.systemUiVisibility
                // Update the value of the light status bar flag
                if (isLightStatusBar) {
                    // Other bits are kept: flags 0x0400 with light on become 0x2400, and with
                    // light off 0x2400 becomes 0x0400; below M neither branch runs.
                    flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                } else {
                    flags = flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                }
                // Apply the updated flags to the system UI visibility
                window.decorView.systemUiVisibility = flags
            }
        }
    }
}
