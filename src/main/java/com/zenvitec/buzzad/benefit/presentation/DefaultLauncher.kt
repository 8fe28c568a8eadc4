package com.zenvitec.buzzad.benefit.presentation

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent

/**
 * Opens the landing URI with the activity the system picks for it: in this app it is a landing,
 * elsewhere another app was launched.
 */
class DefaultLauncher : Launcher {
    override fun launch(context: Context, launchInfo: LaunchInfo, listener: Launcher.LauncherEventListener?) {
        val intent = Intent(Intent.ACTION_VIEW, launchInfo.uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val target = intent.resolveActivity(context.packageManager)
        if (target == null) {
            listener?.onLandingFailed(this, launchInfo, Launcher.Status.ActivityNotFound)
            return
        }
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            listener?.onLandingFailed(this, launchInfo, Launcher.Status.ActivityNotFound)
            return
        }
        if (target.packageName == context.packageName) {
            listener?.onLandingSucceeded(this, launchInfo)
        } else {
            listener?.onOtherAppLaunched(this, launchInfo)
        }
    }
}
