package io.eldavik.hover.overlay

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings

/**
 * The permission to draw over other apps (Android M and later ask the user in the settings).
 */
object OverlayPermission {

    @JvmStatic
    fun hasRuntimePermissionToDrawOverlay(context: Context): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)

    @JvmStatic
    fun createIntentToRequestOverlayPermission(context: Context): Intent =
        Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.packageName))
}
