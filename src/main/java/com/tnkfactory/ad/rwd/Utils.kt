/*
 * Small Android helpers for the SDK screens: screen size, backgrounds, alerts, and opening a
 * package's market page, which shows an alert when it can't be opened.
 */
package com.tnkfactory.ad.rwd

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View

object Utils {

    /** 화면 [가로, 세로] 픽셀 */
    fun getScreenSize(context: Context): IntArray {
        val metrics = context.resources.displayMetrics
        return intArrayOf(metrics.widthPixels, metrics.heightPixels)
    }

    fun setBackground(view: View?, drawable: Drawable?) {
        view?.background = drawable
    }

    /**
     * 마켓/외부 앱 실행용 플래그. newTask이면 새 태스크로 띄운다 (Activity가 아닌 context에서 실행할 때).
     */
    fun setFlagForMarket(intent: Intent?, newTask: Boolean) {
        if (newTask) {
            intent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
    }

    fun showAlert(context: Context, message: String?) {
        AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    /** 패키지의 마켓 상세 화면으로 이동 */
    fun goAndroidMarket(context: Context, packageName: String?, newTask: Boolean) {
        // A null package has nothing to open, so the user sees the no-app message instead.
        if (packageName == null) {
            showAlert(context, Resources.getResources().error_no_market)
            return
        }
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
        setFlagForMarket(intent, newTask)
        // Starting the activity throws when no app handles the market link. That exception becomes
        // the not-installed alert instead of a crash.
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            showAlert(context, Resources.getResources().error_market_not_installed)
        }
    }

    /**
     * True for null and for an empty string alike.
     */
    fun isNull(value: String?): Boolean = value.isNullOrEmpty()
}
