/*
 * Watches for newly installed apps and reports them. Each PACKAGE_ADDED broadcast is handed to a
 * background executor, which reads the package name and passes it to checkInstallPackage; other
 * code can also call that method directly. It tells the offerwall listener first, then looks up a
 * click key stored for the package, and sends a postback only when one exists. After a successful
 * postback, the stored entry is deleted and a local "postback_complete" broadcast is sent.
 */
package co.vellezo.offerwall.receivers

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.api.PostbackApi
import co.vellezo.offerwall.data.source.local.InstallPackages
import co.vellezo.offerwall.utils.VellezoLogger
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class InstallReceiver : BroadcastReceiver() {
    /**
     * Moves the lookup and postback off the thread that calls onReceive. Tasks run one at a time,
     * in the order they arrive.
     */
    private val mWorker: ExecutorService = Executors.newSingleThreadExecutor()

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent != null) {
            when (intent.action) {
                "android.intent.action.PACKAGE_ADDED" -> {
                    mWorker.execute {
                        // For a data URI "package:com.example.app" the scheme-specific part is
                        // "com.example.app". The value is null when the intent carries no data.
                        val packageName = intent.data?.schemeSpecificPart
                        checkInstallPackage(context, packageName)
                    }
                }
            }
        }
    }

    companion object {
        fun checkInstallPackage(context: Context?, packageName: String?) {
            VellezoInternal.offerwallListener?.packagedInstall(packageName)
            VellezoLogger.e("@#@# check install packageName=%s", packageName)
            // The listener above is called even when the name is null. The lookup and the postback
            // need both values.
            if (context != null && packageName != null) {
                InstallPackages.getClickKey(context, packageName)?.let { clickAdId ->
                    VellezoLogger.e("@#@# complete packageName=%s", packageName)
                    complete(context, clickAdId, packageName)
                }
            }
        }

        @SuppressLint("CheckResult")
        private fun complete(context: Context, clickAdId: String, packageName: String) {
            PostbackApi.postback(clickAdId)
                    .subscribe(
                            {
                                // The entry is deleted only on success, so a failed postback keeps
                                // the click key and a later check for the same package finds it
                                // again.
                                InstallPackages.deletePackageInfo(context, packageName)
                                LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("postback_complete"))
                            },
                            { },
                            { }
                    )
        }
    }
}
