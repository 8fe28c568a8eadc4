/*
 * Gathers the overlay permission dialog's string resources, the settings Intent with its request
 * code, and two optional callbacks into one object that only its Builder makes. The Builder's
 * fields are internal, so code in the same module reads them while other callers set them only
 * through the chained setters. The Builder uses its Context only to create the default settings
 * Intent, when the Builder is constructed. Each build() copies the current values into a new
 * config.
 */
package com.zenvitec.buzzad.benefit.pop

import android.content.Context
import android.content.Intent
import androidx.annotation.StringRes
import io.eldavik.hover.overlay.OverlayPermission

/**
 * The texts of the overlay permission dialog (BuzzAdPop.requestPermissionWithDialog), the
 * settings screen it opens and what it calls when the user continues or cancels.
 */
class PopOverlayPermissionConfig private constructor(builder: Builder) {
    @StringRes val popName: Int = builder.popName
    @StringRes val title: Int = builder.title
    /** A format given the pop's name and the app's name. */
    @StringRes val message: Int = builder.message
    @StringRes val messageAllowPermission: Int = builder.messageAllowPermission
    /**
     * Defaults to 0 when requestCode() is never called.
     */
    val requestCode: Int = builder.requestCode
    /**
     * Never null: the Builder starts with OverlayPermission's intent and its setter takes only a
     * non-null Intent.
     */
    val settingsIntent: Intent = builder.settingsIntent
    /**
     * Null unless set; passing null to either listener setter clears a listener set earlier.
     */
    val onContinueListener: OnContinueListener? = builder.onContinueListener
    val onCancelListener: OnCancelListener? = builder.onCancelListener

    /**
     * Being a fun interface, it lets Kotlin callers pass a lambda.
     */
    fun interface OnContinueListener {
        fun onContinue()
    }

    fun interface OnCancelListener {
        fun onCancel()
    }

    class Builder(context: Context) {
        internal var popName = R.string.bz_pop_default_name
        internal var title = R.string.bz_pop_overlay_permission_title
        internal var message = R.string.bz_pop_overlay_permission_message
        internal var messageAllowPermission = R.string.bz_pop_overlay_permission_allow
        internal var requestCode = 0
        internal var settingsIntent: Intent = OverlayPermission.createIntentToRequestOverlayPermission(context)
        internal var onContinueListener: OnContinueListener? = null
        internal var onCancelListener: OnCancelListener? = null

        fun popName(@StringRes popName: Int) = apply { this.popName = popName }
        fun title(@StringRes title: Int) = apply { this.title = title }
        fun message(@StringRes message: Int) = apply { this.message = message }
        fun messageAllowPermission(@StringRes text: Int) = apply { this.messageAllowPermission = text }
        fun requestCode(requestCode: Int) = apply { this.requestCode = requestCode }
        fun settingsIntent(settingsIntent: Intent) = apply { this.settingsIntent = settingsIntent }
        fun onContinueListener(listener: OnContinueListener?) = apply { this.onContinueListener = listener }
        fun onCancelListener(listener: OnCancelListener?) = apply { this.onCancelListener = listener }

        fun build() = PopOverlayPermissionConfig(this)
    }
}
