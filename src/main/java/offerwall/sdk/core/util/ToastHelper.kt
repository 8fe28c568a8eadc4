package offerwall.sdk.core.util

import android.content.Context
import android.widget.Toast

/**
 * Shows one toast at a time: a new one replaces the one on screen.
 */
object ToastHelper {

    private var toast: Toast? = null

    fun show(context: Context, message: String?, duration: Int = Toast.LENGTH_SHORT) {
        dismiss()
        toast = Toast.makeText(context.applicationContext, message, duration).also { it.show() }
    }

    fun dismiss() {
        toast?.cancel()
        toast = null
    }
}
