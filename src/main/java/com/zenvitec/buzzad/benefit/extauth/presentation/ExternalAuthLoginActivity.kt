/*
 * Handles one external auth login. onCreate injects the use case and tracker from the SDK's
 * provider, fills the screen from the config, and at once handles a comeback carried by the
 * launching intent; onNewIntent handles a comeback that arrives later. A comeback URI that starts
 * with the config's deeplink and carries a session runs the login use case and then linkUser on
 * the io scheduler, and the screen finishes on success. ExternalAuthViewManager learns the result
 * only from the LoginResultEvent that onDestroy posts with loggedIn.
 */
package com.zenvitec.buzzad.benefit.extauth.presentation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.models.UserProfile
import com.zenvitec.buzzad.benefit.di.BuzzAdBenefitProviderKey
import com.zenvitec.buzzad.benefit.event.SessionReadyEvent
import com.zenvitec.buzzad.benefit.extauth.ExtauthConfig
import com.zenvitec.buzzad.benefit.extauth.R
import com.zenvitec.buzzad.benefit.extauth.bi.ExtauthEventTracker
import com.zenvitec.buzzad.benefit.extauth.data.model.GetAccountResponse
import com.zenvitec.buzzad.benefit.extauth.di.ExtauthComponentProvider
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.LoginExternalAuthUseCase
import com.zenvitec.buzzad.benefit.extauth.presentation.util.ConfigUtil
import com.zenvitec.buzzad.benefit.extauth.provider.BuzzAdBenefitExternalAuthProvider
import com.zenvitec.dagger.base.Injection
import com.zenvitec.lib.BuzzLog
import com.zenvitec.lib.endpoint.ServerDomain
import com.zenvitec.lib.endpoint.ServerUrlSettings
import com.zenvitec.lib.rxbus.RxBus
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * The login screen (the app's ExtauthConfig: icon, title, description). Its button opens the
 * provider's sign-in, which comes back on the config's comeback deeplink with the session; the
 * account is then linked and, for a user the app has not set, becomes the SDK's user.
 */
class ExternalAuthLoginActivity : Activity() {
    @Inject
    lateinit var loginExternalAuthUseCase: LoginExternalAuthUseCase

    @Inject
    lateinit var extauthEventTracker: ExtauthEventTracker

    private lateinit var config: ExtauthConfig
    private lateinit var unitId: String
    /**
     * Set only in the success callback, so a screen closed without a completed login reports
     * false.
     */
    private var loggedIn = false
    /**
     * Holds the login in flight. A new comeback disposes the previous one before starting, and
     * onDestroy disposes it too.
     */
    private var loginDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (Injection.providerMap[BuzzAdBenefitProviderKey.providerKey] as ExtauthComponentProvider).getExtauthComponent().inject(this)
        // Without an app config, a default ExtauthConfig built from this context is used, and the
        // comeback check compares against that default's deeplink.
        config = ConfigUtil.getConfig() ?: ExtauthConfig.Builder(this).build()
        // A missing extra leaves an empty unit id, which is still sent to the tracker.
        unitId = intent.getStringExtra(EXTRA_UNIT_ID) ?: ""
        setContentView(R.layout.bz_activity_extauth_login)
        // An icon of null or 0 leaves the layout's own icon in place.
        config.publisherAppIcon?.takeIf { it != 0 }?.let { findViewById<ImageView>(R.id.extauthLoginIcon).setImageResource(it) }
        findViewById<TextView>(R.id.extauthLoginTitle).text = config.loginTitle
        findViewById<TextView>(R.id.extauthLoginDescription).text = config.loginDescription
        findViewById<Button>(R.id.extauthLoginButton).setOnClickListener { openSignIn() }
        findViewById<Button>(R.id.extauthLoginClose).setOnClickListener { finish() }
        extauthEventTracker.trackEvent(unitId, ExtauthEventTracker.NAME_LOGIN_SHOWN)
        // handleComeback returns at once when the intent has no data, as is the case for the
        // intent from getIntent.
        handleComeback(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A comeback delivered to the running instance arrives here, and only this new intent is
        // handled.
        handleComeback(intent)
    }

    override fun onDestroy() {
        loginDisposable?.dispose()
        // The event is published only when the activity is finishing, not when it is recreated.
        // launchLoginView's Single takes the first such event.
        if (isFinishing) RxBus.publish(ExternalAuthViewManager.LoginResultEvent(loggedIn))
        super.onDestroy()
    }

    private fun openSignIn() {
        val provider = BuzzAdBenefitExternalAuthProvider.NAVERPAY.providerName
        // The path carries the single provider name the enum defines. The app id and the comeback
        // deeplink are added as the app_id and redirect_uri query parameters.
        val url = Uri.parse(ServerUrlSettings[ServerDomain.AUTH, "/v1/extauth/$provider/authorize"].url).buildUpon()
            .appendQueryParameter("app_id", BuzzAdBenefitBase.getInstance().config.appId)
            .appendQueryParameter("redirect_uri", config.comebackDeeplink)
            .build()
        // ACTION_VIEW hands the URL to whatever app handles it; if none does, startActivity throws
        // ActivityNotFoundException.
        startActivity(Intent(Intent.ACTION_VIEW, url))
    }

    private fun handleComeback(intent: Intent?) {
        val uri = intent?.data ?: return
        val session = uri.getQueryParameter("session")
        // Both checks must pass: a URI outside the comeback deeplink, or a comeback with session=
        // left empty, is ignored. Because this is a prefix match, a deeplink with extra path
        // segments still passes.
        if (!uri.toString().startsWith(config.comebackDeeplink) || session.isNullOrEmpty()) return
        // Any earlier login is disposed first, so two quick comebacks do not both run their
        // success callbacks.
        loginDisposable?.dispose()
        // subscribeOn moves the account request and linkUser's profile write onto an io thread;
        // results come back on the main thread for the Toast and finish.
        loginDisposable = loginExternalAuthUseCase.execute(session)
            .flatMapCompletable { linkUser(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                loggedIn = true
                extauthEventTracker.trackEvent(unitId, ExtauthEventTracker.NAME_LOGIN_SUCCEEDED)
                finish()
            }, {
                BuzzLog.e(TAG, "Failed to log in", it)
                // On failure the screen stays open so the button can be tried again, and loggedIn
                // stays false.
                Toast.makeText(this, R.string.bz_extauth_login_failed, Toast.LENGTH_SHORT).show()
            })
    }

    /** A user the app has not set becomes the account's, and the SDK's session of it is awaited. */
    private fun linkUser(account: GetAccountResponse): Completable {
        val authManager = BuzzAdBenefitBase.getInstance().core.authManager
        // An app that has already set a user id keeps it; the login still succeeds but the profile
        // is not changed.
        if (!authManager.userProfile.userId.isNullOrEmpty()) return Completable.complete()
        // The listener is created before setUserProfile so that an event posted during that call
        // can reach it. cache() keeps the first result for the timeout subscriber below.
        val sessionReady = RxBus.listen(SessionReadyEvent::class.java).firstOrError().ignoreElement().cache()
        // This empty subscription starts listening now, and its empty error handler absorbs any
        // error so it is not thrown here.
        sessionReady.subscribe({}, {})
        // The gender is taken from its first letter, ignoring case: "male" or "m" gives MALE, "f"
        // gives FEMALE, and anything else or null gives null. A null birth year skips the
        // birthYear() call.
        authManager.setUserProfile(UserProfile.Builder(authManager.userProfile)
            .userId(account.accountId)
            .gender(when (account.gender?.uppercase()?.firstOrNull()) {
                'M' -> UserProfile.Gender.MALE
                'F' -> UserProfile.Gender.FEMALE
                else -> null
            })
            .apply { account.yearOfBirth?.let { birthYear(it) } }
            .build())
        // Completes on the first SessionReadyEvent. If none arrives within 30 seconds it fails
        // with a TimeoutException and the failure toast shows, even though the profile has already
        // been set.
        return sessionReady.timeout(SESSION_TIMEOUT_SECONDS, TimeUnit.SECONDS)
    }

    companion object {
        private const val TAG = "ExternalAuthLogin"
        private const val EXTRA_UNIT_ID = "unit_id"
        private const val SESSION_TIMEOUT_SECONDS = 30L

        /**
         * FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity, such as the one the view
         * manager holds, start this screen.
         */
        fun getIntent(context: Context, unitId: String): Intent =
            Intent(context, ExternalAuthLoginActivity::class.java)
                .putExtra(EXTRA_UNIT_ID, unitId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
}
