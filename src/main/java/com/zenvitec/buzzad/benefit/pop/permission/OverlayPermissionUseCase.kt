/*
 * Asks the user for the permission to draw over other apps, either by opening the system settings
 * screen directly or through a dialog built from a PopOverlayPermissionConfig. Both entry points
 * first check shouldRequestPermission. That check stops the request when the permission is already
 * held, the activity is finishing, or the device is below Android M. In the dialog, the positive
 * button opens settings through a settings monitor and then calls the continue listener, while
 * dismissing or pressing the negative button calls the cancel listener. The dialog's display and
 * each outcome are sent to the injected event tracker.
 */
package com.zenvitec.buzzad.benefit.pop.permission

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import com.zenvitec.buzzad.benefit.core.utils.AppUtils
import com.zenvitec.buzzad.benefit.permission.presentation.PermissionAlertDialog
import com.zenvitec.buzzad.benefit.pop.BuzzAdPop
import com.zenvitec.buzzad.benefit.pop.PopOverlayPermissionConfig
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker
import com.zenvitec.lib.buzzsettingsmonitor.OverlaySettingsMonitor
import com.zenvitec.lib.buzzsettingsmonitor.SettingsMonitorManager
import io.eldavik.hover.overlay.OverlayPermission
import javax.inject.Inject

class OverlayPermissionUseCase @Inject constructor(
    private val popEventTracker: PopEventTracker,
) {

    /**
     * Uses startActivityForResult, so the caller's onActivityResult receives requestCode when the
     * settings screen returns.
     */
    fun requestPermissionIfNeeded(
        activity: Activity,
        requestCode: Int,
    ) {
        if (shouldRequestPermission(activity)) {
            val intent: Intent = OverlayPermission.createIntentToRequestOverlayPermission(activity)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Show dialog without postponing.
     *
     * @param activity activity
     * @param popOverlayPermissionConfig message settings
     */
    fun requestPermissionWithDialog(
        activity: Activity,
        popOverlayPermissionConfig: PopOverlayPermissionConfig,
    ) {
        if (shouldRequestPermission(activity)) {
            showPermissionDialog(activity, popOverlayPermissionConfig)
        }
    }

    /**
     * Example: on API 22 this is false even without permission, so neither request method does
     * anything.
     */
    private fun shouldRequestPermission(activity: Activity): Boolean {
        return !hasPermission(activity) && !activity.isFinishing && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    }

    private fun showPermissionDialog(
        activity: Activity,
        config: PopOverlayPermissionConfig,
    ) {
        // A second guard for a finishing activity, since a dialog cannot be shown on one.
        if (activity.isFinishing) {
            return
        }

        createPermissionDialog(activity, config).show(activity, object : PermissionAlertDialog.DialogEventListener {
            override
            fun onPositiveButtonClick() {
                trackOkClick()

                // The monitor is told to return to the calling activity's own class with
                // config.requestCode; the continue listener then runs right after settings open,
                // not after the permission is granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    val settingsMonitorManager = SettingsMonitorManager()
                    val settingsMonitor = OverlaySettingsMonitor(
                        activity,
                        activity::class.java,
                        config.requestCode
                    )
                    settingsMonitorManager.openSettingsActivity(
                        settingsMonitor,
                        activity,
                        config.settingsIntent
                    )
                }
                config.onContinueListener?.onContinue()
            }

            // Dismissing the dialog and pressing the negative button are handled alike, with the
            // same event and the same listener.
            override fun onCancel() {
                trackCancelClick()
                config.onCancelListener?.onCancel()
            }

            override fun onNegativeButtonClick() {
                trackCancelClick()
                config.onCancelListener?.onCancel()
            }
        })

        // Logged after show returns, so the shown event follows the dialog being displayed.
        trackDialogShown()
    }

    private fun createPermissionDialog(
        context: Context,
        permissionSettings: PopOverlayPermissionConfig,
    ): PermissionAlertDialog {
        // The config holds string resource ids; the message is formatted with the pop name and app
        // name as its two arguments, in that order.
        val popName = context.getString(permissionSettings.popName)
        val applicationName = AppUtils.getApplicationName(context)
        val title = context.getString(permissionSettings.title)
        val message = context.getString(permissionSettings.message, popName, applicationName)
        val allowPermission = context.getString(permissionSettings.messageAllowPermission)
        // The dialog uses the pop theme's primary color, so BuzzAdPop must already have an
        // instance when a dialog is built.
        val colorPrimary = BuzzAdPop.getInstance().theme.colorPrimary(context)

        return PermissionAlertDialog(title, message, allowPermission, colorPrimary)
    }

    private fun trackOkClick() {
        popEventTracker.trackEvent(
            PopEventTracker.EventType.DIALOG_CLICK,
            PopEventTracker.EventName.OVERLAY_PERMISSION_OK
        )
    }

    private fun trackCancelClick() {
        popEventTracker.trackEvent(
            PopEventTracker.EventType.DIALOG_CLICK,
            PopEventTracker.EventName.OVERLAY_PERMISSION_CANCEL
        )
    }

    private fun trackDialogShown() {
        popEventTracker.trackEvent(
            PopEventTracker.EventType.DIALOG_SHOW,
            PopEventTracker.EventName.OVERLAY_PERMISSION
        )
    }

    companion object {

        /**
         * Kept in the companion so callers can check the permission without an injected instance;
         * it delegates to the overlay library's runtime check.
         */
        @JvmStatic
        fun hasPermission(context: Context): Boolean {
            return OverlayPermission.hasRuntimePermissionToDrawOverlay(context)
        }
    }
}
