/*
 * Decides whether a native ad ticker promoting external-auth points is shown, and what it says.
 * The decision uses the current provider and a stored ad click count. A generated Dagger component
 * injects the use cases during construction, so every override can use them at once. onClicked
 * raises the count that shouldShowTickerMessage compares with the cap.
 */
package com.zenvitec.buzzad.benefit.extauth.provider

import android.content.Context
import androidx.annotation.RestrictTo
import com.zenvitec.buzzad.benefit.extauth.R
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.IncrementExternalAuthAdClickCountUseCase
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.LoadExternalAuthAdClickCountUseCase
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.LoadExternalAuthCurrentProviderUseCase
import com.zenvitec.buzzad.benefit.extauth.provider.di.DaggerExtauthProviderComponent
import com.zenvitec.buzzad.benefit.presentation.extauth.ExtauthProviderTickerManager
import javax.inject.Inject

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
class ExternalAuthProviderTickerManager(context: Context) : ExtauthProviderTickerManager {
    @Inject
    lateinit var loadExternalAuthCurrentProviderUseCase: LoadExternalAuthCurrentProviderUseCase

    @Inject
    lateinit var loadExternalAuthAdClickCountUseCase: LoadExternalAuthAdClickCountUseCase

    @Inject
    lateinit var incrementExternalAuthAdClickCountUseCase: IncrementExternalAuthAdClickCountUseCase

    private val appContext = context

    /**
     * Runs during construction, after appContext is set. The lateinit use cases would throw if
     * read before this injection.
     */
    init {
        injectDependencies(context)
    }

    private fun injectDependencies(context: Context) {
        DaggerExtauthProviderComponent.factory().create(context).inject(this)
    }

    override fun getExternalAuthMessage(): String {
        val provider = loadExternalAuthCurrentProviderUseCase.execute()
        // With no current provider the message is still built, with an empty point name put into
        // the format string.
        val pointName = provider?.pointName ?: ""
        return appContext.getString(R.string.bz_extauth_native_ad_ticker_message, pointName)
    }

    override fun shouldShowTickerMessage(): Boolean {
        val provider = loadExternalAuthCurrentProviderUseCase.execute()
        val clickCount = loadExternalAuthAdClickCountUseCase.execute()
        // Shows only while a provider exists and fewer than MAX_AD_CLICK_COUNT clicks are stored.
        // Counts 0, 1 and 2 show the ticker; 3 or more hide it.
        return provider != null && clickCount < MAX_AD_CLICK_COUNT
    }

    override fun onClicked() {
        incrementExternalAuthAdClickCountUseCase.execute()
    }

    companion object {
        const val MAX_AD_CLICK_COUNT = 3
    }
}
