/*
 * Runs as a short-lived activity that reports the overlay permission through RxBus. If the
 * permission is already held, it reports at once and finishes. Otherwise it shows a guide toast
 * naming the pop and opens the system's overlay permission screen. When that screen returns, it
 * publishes PopPermissionCompleteEvent with the permission state checked afresh, then finishes.
 */
package com.zenvitec.buzzad.benefit.pop.permission

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.annotation.StringRes
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzad.benefit.pop.eventbus.PopPermissionCompleteEvent
import com.zenvitec.lib.rxbus.RxBus
import io.eldavik.hover.overlay.OverlayPermission

/**
 * Sends the user to the system's "draw over other apps" setting for the pop and, back from it,
 * tells the waiting BuzzAdPop whether the permission was given (PopPermissionCompleteEvent).
 */
class BuzzPermissionActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated activity has already launched the settings screen, so it only waits for
        // onActivityResult instead of opening the screen a second time.
        if (savedInstanceState != null) {
            return
        }
        if (OverlayPermissionUseCase.hasPermission(this)) {
            complete()
            return
        }
        // The extra holds a string resource id, not text; without it the default pop name is used.
        val popName = getString(intent.getIntExtra(EXTRA_POP_NAME, R.string.bz_pop_default_name))
        Toast.makeText(this, getString(R.string.bz_pop_overlay_permission_guide, popName), Toast.LENGTH_LONG).show()
        startActivityForResult(OverlayPermission.createIntentToRequestOverlayPermission(this), REQUEST_CODE)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE) {
            // The result code is ignored: complete checks the permission itself, since the
            // settings screen does not report a grant through it.
            complete()
        }
    }

    private fun complete() {
        // The event carries false when the user came back without granting, so a waiting caller
        // hears back in either case.
        RxBus.publish(PopPermissionCompleteEvent(OverlayPermissionUseCase.hasPermission(this)))
        finish()
    }

    companion object {
        private const val REQUEST_CODE = 1001
        private const val EXTRA_UNIT_ID = "com.zenvitec.buzzad.benefit.pop.permission.BuzzPermissionActivity.EXTRA_UNIT_ID"
        private const val EXTRA_POP_NAME = "com.zenvitec.buzzad.benefit.pop.permission.BuzzPermissionActivity.EXTRA_POP_NAME"

        /**
         * FLAG_ACTIVITY_NEW_TASK lets the activity be started from a non-activity context such as
         * a service.
         */
        @JvmStatic
        fun getIntent(context: Context, unitId: String, @StringRes popName: Int): Intent =
            Intent(context, BuzzPermissionActivity::class.java)
                .putExtra(EXTRA_UNIT_ID, unitId)
                .putExtra(EXTRA_POP_NAME, popName)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
}
