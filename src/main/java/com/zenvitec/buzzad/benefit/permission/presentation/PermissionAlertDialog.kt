package com.zenvitec.buzzad.benefit.permission.presentation

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import androidx.annotation.ColorInt
import com.zenvitec.buzzad.benefit.base.R

/**
 * Tells the user why a permission is needed and how to allow it; the positive button is the way
 * to the settings.
 */
class PermissionAlertDialog(
    private val title: String,
    private val message: String,
    private val allowPermissionMessage: String,
    @ColorInt private val colorPrimary: Int,
) {
    interface DialogEventListener {
        fun onPositiveButtonClick()

        fun onNegativeButtonClick()

        fun onCancel()
    }

    /**
     * Nothing is shown on a finishing activity.
     */
    fun show(activity: Activity, listener: DialogEventListener) {
        if (activity.isFinishing) {
            return
        }
        val dialog = AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage("$message\n\n$allowPermissionMessage")
            .setPositiveButton(R.string.bz_permission_dialog_settings) { _, _ -> listener.onPositiveButtonClick() }
            .setNegativeButton(android.R.string.cancel) { _, _ -> listener.onNegativeButtonClick() }
            .setOnCancelListener { listener.onCancel() }
            .create()
        dialog.show()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(colorPrimary)
    }
}
