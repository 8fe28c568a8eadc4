package offerwall.sdk.core.util

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager
import kr.alreto.offerwall.R
import offerwall.sdk.internal.util.getParameters
import offerwall.sdk.internal.util.getSdkParams

/**
 * Device checks and the hooks the offerwall screens run around their creation and finish.
 */
object DeviceUtils {

    /** The offerwall is a web page: a device without WebView cannot show it. */
    fun isSupported(context: Context): Boolean =
        context.packageManager.hasSystemFeature(PackageManager.FEATURE_WEBVIEW)

    fun minumunKitkat(context: Context): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT

    /** Before super.onCreate: the screens draw their own header. */
    fun beforeCreate(activity: Activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    /** After super.onCreate, before the content: the web pages play video, which needs hardware acceleration. */
    fun afterCreate(activity: Activity) {
        activity.window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
    }

    /** After setContentView: the header's close button closes the screen. */
    fun afterContentView(activity: Activity) {
        activity.findViewById<View>(R.id.btn_newspic_close)?.setOnClickListener { activity.finish() }
    }

    fun onFinish(activity: Activity) {
        activity.overridePendingTransition(0, 0)
    }

    fun isAlive(activity: Activity): Boolean = !activity.isFinishing && !activity.isDestroyed

    fun setVisible(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** The SDK's own parameters and the app's parameters (the app's win on a shared key). */
    fun buildParams(context: Context): Map<String, String> = context.getSdkParams() + context.getParameters()
}
