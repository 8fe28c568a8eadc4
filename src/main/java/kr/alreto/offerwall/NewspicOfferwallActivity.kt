/*
 * Shows the offerwall list in a web view once the user has consented to the privacy policy. init
 * reads the stored consent flag. If the flag is set, or once the dialog's accept handler stores
 * it, load builds the list URL and meta fetches settings on a new thread. Cancelling the dialog
 * closes the activity. meta writes the parsed settings into the shared preferences singleton. Back
 * presses walk the web view history before leaving.
 */
package kr.alreto.offerwall

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.View

import kr.alreto.offerwall.repository.response.MetaResponse
import kr.alreto.offerwall.widget.NewspicWebView

import offerwall.internal.core.network.MetaRequestRunnable
import offerwall.sdk.core.util.DeviceUtils
import offerwall.sdk.core.util.OfferwallPreferences
import offerwall.internal.core.util.PrivacyPolicyDialog

class NewspicOfferwallActivity : Activity() {

    override fun finish() {
        super.finish()
        DeviceUtils.onFinish(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // DeviceUtils hooks bracket creation: one runs before super.onCreate and one after the
        // layout is set. Because the layout is set before init runs, load can find the web view.
        DeviceUtils.beforeCreate(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_newspic_offerwall)
        DeviceUtils.afterContentView(this)
        init()
    }

    // Shared preferences store, created from the application context on first use
    private fun preferences(context: Context): OfferwallPreferences {
        // init calls this before any request starts, so the instance already exists when the
        // request callback reads it.
        if (OfferwallPreferences.instance == null) {
            OfferwallPreferences.instance = OfferwallPreferences(context.applicationContext)
        }
        return OfferwallPreferences.instance!!
    }

    private fun init() {
        with(preferences(this)) {
            if (getBoolean("was_consent_to_privacy_policy")) {
                load()
                meta()
            } else {
                PrivacyPolicyDialog(
                    this@NewspicOfferwallActivity,
                    false
                ).apply {
                    // Consent is stored before anything else, so later launches skip the dialog.
                    // The dialog is then dismissed and loading starts.
                    this.onAcceptListener = object : () -> Unit {
                        override fun invoke() {
                            preferences(this@NewspicOfferwallActivity).put("was_consent_to_privacy_policy", true)
                            dismiss()
                            load()
                            meta()
                        }
                    }
                    this.onCancelListener = {
                        this@NewspicOfferwallActivity.finish()
                    }
                }.show()
            }
        }
    }

    private fun meta() {
        val headerMap = DeviceUtils.buildParams(this)
        // The request runs on a freshly started thread. Its result is dropped once DeviceUtils
        // reports that the activity is no longer alive.
        Thread(MetaRequestRunnable(headerMap, this) { str, throwable ->
            if (!DeviceUtils.isAlive(this@NewspicOfferwallActivity)) {
                return@MetaRequestRunnable
            }

            when {
                throwable != null -> {
                    // errors are ignored
                }
                str != null -> MetaResponse().parse(str).apply {
                    preferences(this@NewspicOfferwallActivity).run {
                        put("companyName", this@apply.companyName.orEmpty())
                        put("serviceName", this@apply.serviceName.orEmpty())
                        put("rewardEnable", this@apply.isRewardEnable())
                        // A margin of 0 is saved as 56, while any other value, such as 24, is
                        // saved unchanged.
                        val articleViewBottomMargin = if (this@apply.articleViewBottomMargin == 0) 56 else this@apply.articleViewBottomMargin
                        put("articleViewBottomMargin", articleViewBottomMargin)


                        // The testMode flag is written only when isTestDevice returns false. In
                        // that branch, setVisible receives that same isTestDevice result and the
                        // list is loaded a second time.
                        if (this@apply.isTestMode()) {
                            val testModeChecker = OfferwallPreferences

                            if (!testModeChecker.isTestDevice(this@NewspicOfferwallActivity)) {
                                put("testMode", this@apply.isTestMode())
                                findViewById<View>(R.id.container_test_mode)?.let {
                                    DeviceUtils.setVisible(
                                        it,
                                        testModeChecker.isTestDevice(this@NewspicOfferwallActivity)
                                    )
                                }

                                load()
                            }
                        }
                    }
                }
            }
        }).start()
    }

    private fun load() {
        try {
            // The URL is the configured server URL plus a fixed path. Any exception while building
            // or loading it is swallowed, and the web view keeps its current page.
            val baseUrl = NewspicOfferwall.serverUrl + "/offerwall/list"

            val uri = Uri.parse(baseUrl)
            val builder = uri.buildUpon()

            // keep only non-empty parameters that the URL does not already carry
            val headerMap = DeviceUtils.buildParams(
                this
            ).filterKeys {
                // For example, a key the server URL already carries with a non-empty value is
                // dropped, but a key present there with an empty value is appended again.
                !it.isNullOrEmpty() && uri.getQueryParameter(it)?.isNotEmpty() != true
            }.filterValues {
                !it.isNullOrEmpty()
            }

            headerMap.forEach {
                builder.appendQueryParameter(it.key, it.value)
            }

            findViewById<NewspicWebView>(R.id.webview).run {
                loadUrl(
                    builder.toString()
                )
            }
        } catch (ignored: Throwable) {

        }
    }

    override fun onBackPressed() {
        if (findViewById<NewspicWebView>(R.id.webview).canGoBack()) {
            findViewById<NewspicWebView>(R.id.webview).goBack()
        } else {
            super.onBackPressed()
        }
    }
}
