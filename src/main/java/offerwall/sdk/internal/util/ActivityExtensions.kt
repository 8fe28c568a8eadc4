/*
 * Kotlin extensions that forward activity lifecycle steps and view visibility to DeviceUtils, read
 * screen sizes, and build the SDK and app parameter maps.
 */
package offerwall.sdk.internal.util

import android.app.Activity
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.View
import offerwall.sdk.core.util.DeviceUtils
import offerwall.sdk.core.util.OfferwallPreferences

fun Activity.onActivityPreCreate() = DeviceUtils.beforeCreate(this)

fun Activity.onActivityPostCreate() = DeviceUtils.afterCreate(this)

fun Activity.onLayoutReady() = DeviceUtils.afterContentView(this)

fun Activity.onActivityFinish() = DeviceUtils.onFinish(this)

fun Activity.isActive(): Boolean = DeviceUtils.isAlive(this)

fun View.setVisible(visible: Boolean) = DeviceUtils.setVisible(this, visible)

/**
 * Width and height come from resources.displayMetrics, which describe the app's area rather than
 * the full display read by getRealHeight.
 */
val Context.displayWidth: Int
    get() = resources.displayMetrics.widthPixels

fun Context.getDisplayHeight(): Int = resources.displayMetrics.heightPixels

/** The whole screen's height, bars included. */
fun Activity.getRealHeight(): Int {
    val metrics = DisplayMetrics()
    // getRealMetrics fills in the full display size, so this height counts the system bars, unlike
    // getDisplayHeight.
    windowManager.defaultDisplay.getRealMetrics(metrics)
    return metrics.heightPixels
}

/** What the SDK tells the service about itself, the app and the device. */
fun Context.getSdkParams(): Map<String, String> = mapOf(
    "sdkVersion" to "1.4",
    "packageName" to packageName,
    "osVersion" to Build.VERSION.RELEASE.orEmpty(),
    "model" to Build.MODEL.orEmpty(),
    "deviceId" to Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID).orEmpty(),
    "testMode" to if (OfferwallPreferences.isTestDevice(this)) "Y" else "N"
)

/** The app's parameters (NewspicOfferwall.setParameters), as saved by openOfferwall. */
fun Context.getParameters(): Map<String, String> = OfferwallPreferences.parameterStore.load(this)
