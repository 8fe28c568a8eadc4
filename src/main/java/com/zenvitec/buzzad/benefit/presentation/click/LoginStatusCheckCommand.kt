/*
 * Decides, at click time, whether a user already logged in through external auth may proceed. When
 * the view manager reports logged in, it starts the account revocation check and continues the
 * click. Otherwise it hands off to a new LoginCommand with the same context, unit id and listener.
 * A cleared context ends the command without calling the listener.
 */
package com.zenvitec.buzzad.benefit.presentation.click

import android.content.Context
import com.zenvitec.buzzad.benefit.extauth.presentation.ExternalAuthViewManager
import com.zenvitec.lib.BuzzLog
import java.lang.ref.WeakReference

class LoginStatusCheckCommand(
    private val contextRef: WeakReference<Context>?,
    private val unitId: String,
    private val continueListener: ContinueListener
) : ClickCommand {

    companion object {
        const val TAG = "LoginStatusCheckCommand"
    }

    override fun execute() {
        BuzzLog.d(TAG, "LoginStatusCheckCommand is executed")

        checkAccountAuthorizationState()
    }

    private fun checkAccountAuthorizationState() {
        val context = contextRef?.get() ?: return
        BuzzLog.d(TAG, "checkAccountAuthorizationState")

        val externalAuthViewManager = ExternalAuthViewManager(context, unitId)
        if (externalAuthViewManager.isLoggedIn()) {
            BuzzLog.d(TAG, "checkAccountAuthorizationState is loggedIn = true")

            externalAuthViewManager.executeAccountRevocationCheck()
            // Called right after executeAccountRevocationCheck returns; this method reads no
            // result from that check before continuing.
            continueListener.onContinue()
        } else {
            BuzzLog.d(TAG, "checkAccountAuthorizationState is loggedIn = false")
            // The new LoginCommand gets no delay timer, so it uses its own default.
            LoginCommand(
                contextRef = contextRef,
                unitId = unitId,
                continueListener = continueListener
            ).execute()
        }
    }
}
