package com.zenvitec.buzzad.benefit.extauth.presentation

import android.content.Context
import com.zenvitec.buzzad.benefit.di.BuzzAdBenefitProviderKey
import com.zenvitec.buzzad.benefit.extauth.di.ExtauthComponentProvider
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.CheckExternalAuthAccountRevocationUseCase
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.LoadExternalAuthAccountIdUseCase
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.LoadExternalAuthCurrentProviderUseCase
import com.zenvitec.dagger.base.Injection
import com.zenvitec.lib.BuzzLog
import com.zenvitec.lib.rxbus.RxBus
import com.zenvitec.lib.rxbus.RxEvent
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * The external auth login of a unit's screens: whether an account of the current provider is
 * linked, the login screen, and the check that the provider still authorizes the account.
 */
class ExternalAuthViewManager(private val context: Context, private val unitId: String) {
    @Inject
    lateinit var loadExternalAuthAccountIdUseCase: LoadExternalAuthAccountIdUseCase

    @Inject
    lateinit var loadExternalAuthCurrentProviderUseCase: LoadExternalAuthCurrentProviderUseCase

    @Inject
    lateinit var checkExternalAuthAccountRevocationUseCase: CheckExternalAuthAccountRevocationUseCase

    init {
        val provider = Injection.providerMap[BuzzAdBenefitProviderKey.providerKey] as? ExtauthComponentProvider
            ?: throw IllegalStateException("BuzzAdBenefit must be initialized first")
        provider.getExtauthComponent().inject(this)
    }

    fun isLoggedIn(): Boolean =
        loadExternalAuthCurrentProviderUseCase.execute() != null && !loadExternalAuthAccountIdUseCase.execute().isNullOrEmpty()

    /**
     * Opens the login screen. [onLaunched] gets its result, given when the screen closes: whether an
     * account was linked.
     */
    fun launchLoginView(onLaunched: (Single<Boolean>) -> Unit) {
        onLaunched(RxBus.listen(LoginResultEvent::class.java).firstOrError().map { it.loggedIn })
        context.startActivity(ExternalAuthLoginActivity.getIntent(context, unitId))
    }

    /** Logs a revoked account out, in the background. */
    fun executeAccountRevocationCheck() {
        checkExternalAuthAccountRevocationUseCase.execute()
            .subscribeOn(Schedulers.io())
            .subscribe({ authorized ->
                if (!authorized) BuzzLog.d(TAG, "The provider revoked the account: logged out")
            }, { BuzzLog.e(TAG, it) })
    }

    /** The login screen's result. */
    class LoginResultEvent(val loggedIn: Boolean) : RxEvent()

    private companion object {
        const val TAG = "ExternalAuthViewManager"
    }
}
