package com.zenvitec.buzzad.benefit.presentation

import android.content.Context

/**
 * Opens a campaign's landing page; the app may set its own (BuzzAdBenefitBase.launcher).
 */
interface Launcher {
    fun launch(context: Context, launchInfo: LaunchInfo, listener: LauncherEventListener? = null)

    enum class Status {
        ActivityNotFound,
    }

    interface LauncherEventListener {
        fun onLandingSucceeded(launcher: Launcher, launchInfo: LaunchInfo)
        fun onLandingFailed(launcher: Launcher, launchInfo: LaunchInfo, status: Status)
        fun onOtherAppLaunched(launcher: Launcher, launchInfo: LaunchInfo)
    }
}
