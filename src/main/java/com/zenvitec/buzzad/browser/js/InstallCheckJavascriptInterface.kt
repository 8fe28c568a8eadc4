/*
 * JavaScript bridge registered on a WebView under the name "BuzzAd". Page scripts can use it to
 * load a URL in the same WebView, launch an installed app, or ask whether a package is installed.
 * launchPackage and checkInstall catch their lookup failures, so the page receives false instead
 * of an exception.
 */
package com.zenvitec.buzzad.browser.js

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.zenvitec.buzzad.browser.BuzzAdJavascriptInterface

class InstallCheckJavascriptInterface(webView: WebView) : BuzzAdJavascriptInterface(webView) {
    companion object {
        const val INTERFACE_NAME = "BuzzAd"
        const val TAG = "InstallCheckJavascriptInterface"
    }

    private val context: Context = webView.context

    override val interfaceName = INTERFACE_NAME

    @JavascriptInterface
    fun openLink(link: String?) {
        // A null link is ignored; bridge calls don't run on the UI thread, so the load is posted
        // to the WebView.
        link?.let { _ ->
            webView.post { webView.loadUrl(link) }
        }
    }

    @JavascriptInterface
    fun launchPackage(packageName: String?): Boolean {
        return try {
            // A null package name, or a package with no launch activity, throws here and is
            // reported as false, like any failure to start it.
            val launchIntent = context.packageManager.getLaunchIntentForPackage(packageName!!)!!
            // NEW_TASK lets startActivity run even when the WebView's context is not an Activity.
            launchIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(launchIntent)
            true
        } catch (e: Exception) {
            false
        }
    }

    @JavascriptInterface
    fun checkInstall(packageName: String?): Boolean {
        return isInstalled(context, packageName)
    }

    private fun isInstalled(context: Context, packageName: String?): Boolean {
        if (packageName == null) return false

        return try {
            // Flags 0 requests no extra data; only whether the lookup throws NameNotFoundException
            // matters.
            getPackageInfoCompat(context.packageManager, packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    private fun getPackageInfoCompat(packageManager: PackageManager, packageName: String, flags: Int): PackageInfo {
        // From API 33 on, the PackageInfoFlags overload is used; older releases take the int
        // overload.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            packageManager.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(flags.toLong()))
        } else {
            packageManager.getPackageInfo(packageName, flags)
        }
    }
}
