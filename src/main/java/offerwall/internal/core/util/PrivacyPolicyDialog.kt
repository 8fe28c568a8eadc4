/*
 * Builds a titleless consent dialog from its layout in the constructor and wires both buttons, and
 * the back or outside-touch cancel, to two nullable listener properties. The listeners are read
 * only when a button is pressed, so callers may set them any time after construction.
 */
package offerwall.internal.core.util

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import kr.alreto.offerwall.R

/**
 * Asks for consent to the privacy policy. Agree calls onAcceptListener (which dismisses); Cancel
 * dismisses and calls onCancelListener.
 */
class PrivacyPolicyDialog(context: Context, cancelable: Boolean) : Dialog(context) {

    var onAcceptListener: (() -> Unit)? = null
    var onCancelListener: (() -> Unit)? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_newspic_privacy_policy)
        setCancelable(cancelable)
        // This runs only when cancel() happens, via back or outside touch while cancelable is
        // true; the Cancel button calls dismiss(), which does not fire it, so that path invokes
        // onCancelListener itself, once.
        setOnCancelListener { onCancelListener?.invoke() }
        findViewById<View>(R.id.btn_newspic_privacy_accept).setOnClickListener { onAcceptListener?.invoke() }
        findViewById<View>(R.id.btn_newspic_privacy_cancel).setOnClickListener {
            dismiss()
            onCancelListener?.invoke()
        }
    }
}
