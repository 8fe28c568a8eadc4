/*
 * Thin wrapper around AlertDialog.Builder that offers a message and a single positive button.
 */
package co.vellezo.offerwall.ui

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

/** The SDK's message dialog: a message and one submit button. */
class VellezoDialog {
    class Builder(context: Context?) {
        private val builder = AlertDialog.Builder(context)

        fun setMessage(message: CharSequence?): Builder = apply { builder.setMessage(message) }

        fun setSubmitButton(text: CharSequence?, listener: DialogInterface.OnClickListener?): Builder =
            apply { builder.setPositiveButton(text, listener) }

        /**
         * Only builds the dialog; callers must call show() themselves.
         */
        fun create(): AlertDialog = builder.create()
    }
}
