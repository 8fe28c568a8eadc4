/*
 * Checks for and asks for the permission to draw over other apps, which applies only from
 * Marshmallow on. checkDrawOverlaysPermission shows at most one explanation dialog at a time,
 * tracked in alertDialog, and its positive button opens the system overlay settings for this
 * package.
 */
package tv.pandora.vlcplayer.player

import android.annotation.TargetApi
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.content.edit
import org.videolan.libvlc.util.AndroidUtil
import tv.pandora.vlcplayer.R

object OverlayPermission {
    private var alertDialog: Dialog? = null

    @TargetApi(Build.VERSION_CODES.M)
    fun canDrawOverlays(context: Context) = !AndroidUtil.isMarshMallowOrLater || Settings.canDrawOverlays(context)

    @TargetApi(Build.VERSION_CODES.M)
    fun checkDrawOverlaysPermission(activity: Activity) {
        if (!AndroidUtil.isMarshMallowOrLater) return // Android isn't Marshmallow or later
        if (activity.isFinishing) return // the activity is finishing
        if (alertDialog?.isShowing == true) return // A dialog is already showing

        alertDialog = AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert).apply {
            setTitle(R.string.allow_draw_overlays_title)
            setMessage(R.string.allow_draw_overlays_description)
            setIcon(android.R.drawable.ic_dialog_alert)
            // The flag in "quickSettings" is written after the attempt to open settings, whether
            // or not the screen could be started.
            setPositiveButton(R.string.permission_ask_again) { _, _ ->
                val prefsQuickSettings = activity.getSharedPreferences("quickSettings", Context.MODE_PRIVATE)
                Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION).apply {
                    // The package URI limits the settings screen to this app's entry.
                    data = Uri.parse("package:${activity.packageName}")
                    try {
                        activity.startActivity(this)
                    } catch (_: Exception) {
                    }
                }.let { prefsQuickSettings.edit { putBoolean("user_declined_settings_access", true) } }
            }
        }.show()
    }
}
