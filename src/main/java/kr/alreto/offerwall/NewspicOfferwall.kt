/*
 * Keeps process-wide offerwall settings and opens the offerwall screens. Callers set parameters
 * and test mode first, then call openOfferwall. It returns silently on an unsupported device and
 * shows a toast below API 19. Otherwise it writes test mode and parameters to the shared
 * preferences, throws unless the parameters hold a usable entry, and then starts the list activity
 * or the tutorial, depending on the "tutorial_shown" flag.
 */
package kr.alreto.offerwall

import android.content.Context
import android.content.Intent
import android.os.Build
import offerwall.sdk.core.util.DeviceUtils
import offerwall.sdk.core.util.OfferwallPreferences
import offerwall.sdk.core.util.ToastHelper

object NewspicOfferwall {

    /**
     * Stays null until setParameters runs, and openOfferwall throws while it is still null.
     */
    @JvmField
    var parameters: Map<String, String>? = null
    /**
     * Written into the preferences under "testMode" on every openOfferwall call, so changing it
     * takes effect on the next open.
     */
    @JvmField
    var testMode: Boolean = false
    /** The offerwall service's address (the list page, meta, offerwallIn and offerwallOut). */
    @JvmField
    var serverUrl: String = "https://offerwall-api.app.example"

    @JvmStatic
    fun setParameters(parameters: Map<String, String>) {
        this.parameters = parameters
    }

    @JvmStatic
    fun setTestMode(testMode: Boolean) {
        this.testMode = testMode
    }

    @JvmStatic
    fun openOfferwall(context: Context) {
        // An unsupported device returns here before anything is stored or started.
        if (!DeviceUtils.isSupported(context)) {
            return
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            ToastHelper.show(context, "Available in 'Build.VERSION_CODES.KITKAT (19)' and later versions.")
            return
        }

        // The shared preferences are created lazily from the application context, so no activity
        // is kept alive by them.
        if (OfferwallPreferences.instance == null) {
            OfferwallPreferences.instance = OfferwallPreferences(context.applicationContext)
        }
        OfferwallPreferences.instance!!.put("testMode", testMode)
        OfferwallPreferences.parameterStore.save(context, parameters)

        // At least one entry needs both a non-empty key and a non-empty value
        parameters?.also {
            // For example, mapOf("" to "x") and mapOf("id" to "") both throw here, while
            // mapOf("id" to "7") passes.
            if (it.none { (key, value) -> !key.isNullOrEmpty() && !value.isNullOrEmpty() }) {
                throw Exception("You need to set a non-null key/value in 'NewspicOfferwall.setParameters(parameters: Map <String, String>)'.")
            }
        } ?: throw Exception("You must set 'NewspicOfferwall.setParameters(parameters: Map <String, String>)' before calling 'NewspicOfferwall.openOfferwall(context: Context)'.")

        if (OfferwallPreferences.instance == null) {
            OfferwallPreferences.instance = OfferwallPreferences(context.applicationContext)
        }
        // The tutorial's start button sets this flag, so the tutorial is shown only until it is
        // first completed.
        if (OfferwallPreferences.instance!!.getBoolean("tutorial_shown")) {
            val intent = Intent(context, NewspicOfferwallActivity::class.java)
            context.startActivity(intent)
        } else {
            val intent = Intent(context, NewspicOfferwallTutorialActivity::class.java)
            context.startActivity(intent)
        }
    }
}
