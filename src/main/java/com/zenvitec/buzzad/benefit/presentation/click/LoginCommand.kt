/*
 * Opens the external login view and resumes the interrupted click once login succeeds. execute
 * launches the view through ExternalAuthViewManager, and its callback hands back a stream that is
 * observed on the main thread. On its notification the command checks both the core session and
 * the view manager's login state. Only when both hold and the context is still alive is the
 * continue listener called, 500 ms later; otherwise the click is dropped.
 */
package com.zenvitec.buzzad.benefit.presentation.click

import android.content.Context
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.extauth.presentation.ExternalAuthViewManager
import com.zenvitec.lib.BuzzLog
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

class LoginCommand(
    private val contextRef: WeakReference<Context>?,
    private val unitId: String,
    private val continueListener: ContinueListener,
    var continueWithDelayTimer: Disposable? = null
) :
    ClickCommand {
    private var loginDisposable: Disposable? = null

    companion object {
        const val TAG = "LoginCommand"

        private fun notifyContinue(loginCommand: LoginCommand) {
            loginCommand.continueListener.onContinue()
        }

        private fun logError(throwable: Throwable) {
            BuzzLog.e(TAG, throwable)
        }
    }

    override fun execute() {
        BuzzLog.d("ClickCommand", "LoginCommand is executed")
        showLoginView()
    }

    private fun scheduleContinue() {
        continueWithDelayTimer =
            Completable.timer(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe({ notifyContinue(this) }, { logError(it) })
    }

    private fun showLoginView() {
        // If the context has been collected, no view is launched and the listener is never called.
        contextRef?.get()?.apply {
            val viewManager = ExternalAuthViewManager(this, unitId)
            viewManager.launchLoginView {
                loginDisposable = it
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { _, _ ->
                        if (contextRef?.get() != null) {
                            val isAuthenticated =
                                BuzzAdBenefitBase.getInstance().core.authManager.hasSession() && viewManager.isLoggedIn()
                            if (isAuthenticated) {
                                scheduleContinue()
                            }
                        }
                        // Disposes its own subscription after the first notification, whether that
                        // carried a result or an error.
                        loginDisposable?.dispose()
                    }
            }
        }
    }
}
