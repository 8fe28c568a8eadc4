/*
 * An activity that asks for one permission or opens the app's settings, then reports through a
 * shared subject that the user has answered. start subscribes the caller to the next answer before
 * launching the activity, which reads its extras in onCreate and finishes on the result.
 */
package com.zenvitec.permission.internal.presentation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject

/**
 * A window-less activity that asks for one permission (or opens the app's settings for it) and
 * finishes when the answer is in.
 */
class PermissionRequestActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A restored activity has already made its request, so asking again would show the dialog
        // twice.
        if (savedInstanceState != null) {
            return
        }
        if (intent.getBooleanExtra(EXTRA_SETTINGS, false)) {
            startActivityForResult(
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null)),
                REQUEST_CODE
            )
        } else {
            requestPermissions(arrayOf(intent.getStringExtra(EXTRA_PERMISSION)), REQUEST_CODE)
        }
    }

    /**
     * The grants and request code are not read here; callers check the permission's status after
     * the answer.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        finishWithAnswer()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        finishWithAnswer()
    }

    private fun finishWithAnswer() {
        answers.onNext(Unit)
        finish()
    }

    companion object {
        private const val REQUEST_CODE = 1001
        private const val EXTRA_PERMISSION = "permission"
        private const val EXTRA_SETTINGS = "settings"
        /**
         * Shared by every activity and caller; a PublishSubject keeps no past value, so only
         * callers already subscribed get an answer.
         */
        private val answers = PublishSubject.create<Unit>()

        /**
         * Succeeds when the activity has the user's answer (the caller reads the status then).
         */
        fun start(context: Context, permission: String, settings: Boolean): Single<Unit> =
            answers.firstOrError().doOnSubscribe {
                // NEW_TASK lets the activity start from a context that is not an activity.
                context.startActivity(
                    Intent(context, PermissionRequestActivity::class.java)
                        .putExtra(EXTRA_PERMISSION, permission)
                        .putExtra(EXTRA_SETTINGS, settings)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
    }
}
